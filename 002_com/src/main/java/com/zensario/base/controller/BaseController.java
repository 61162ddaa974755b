/*
 * Base for request controllers. After bind stores the servlet request and response, dispatch turns
 * the request path into the name of a public no-argument method and calls it by reflection. That
 * action then uses the helpers here to read parameters, bind beans, write text, forward, redirect
 * or stream files. bind must run before dispatch or any helper, since every helper reads the
 * request or response fields. Per-request state lives in instance fields: the request, the
 * response, the lazily opened writer and the split path.
 */
package com.zensario.base.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.binding.BeanBinder;
import com.zensario.base.tool.css.CssMapConverter;
import com.zensario.base.tool.css.StyleSheet;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.WebComponent;
import com.zensario.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.text.StringEscapeUtils;

@SuppressWarnings("unchecked")
public abstract class BaseController
{
    /**
     * Used only by copyStream, to note downloads that end on a socket failure.
     */
    private Logger              logger = Logger.getLogger(BaseController.class.getName());

    /**
     * Set by bind; every helper below assumes both fields are non-null.
     */
    protected HttpServletRequest  request;
    protected HttpServletResponse response;

    /**
     * Opened on first text output by ensureWriter and reused afterwards. The servlet API lets a
     * response use either getWriter or getOutputStream, not both, so text writes and the
     * file-streaming helpers cannot be mixed in one response.
     */
    private PrintWriter         writer;
    /**
     * Filled by dispatch, or lazily by getPathSegment when dispatch took the load route; for a
     * path starting with a slash, element 0 is the empty text before it.
     */
    private String[]            pathParts;

    //-----------------------------------------------------------
    public final void bind(HttpServletRequest request, HttpServletResponse response)
    {
        // Must run before dispatch, because all later helpers read these two fields.
        this.request  = request;
        this.response = response;
    }

    //-----------------------------------------------------------
    public final void dispatch(String path)
    {
        try
        {
            Method method;

            // Classes marked RuntimeMarker ignore the path and always run load; every other class
            // has its method chosen from the path.
            Class clazz = getClass();
            if (clazz.isAnnotationPresent(RuntimeMarker.class))
            {
                method = clazz.getMethod("load");
            }
            else
            {
                // Every "/r/" becomes "/". For example, "/r/book/edit/3" gives "/book/edit/3",
                // which splits into "", "book", "edit", "3" for getPathSegment.
                String normalized = path.replaceAll("/r/", "/");
                pathParts  = normalized.split("/");

                // The action is the second path segment in camel case, so "/r/book/edit_page"
                // gives "editPage". getMethod finds only public methods without parameters,
                // inherited ones included, which is how load is found for a path with no action.
                String action = ControllerRegistry.getActionName(path);
                method        = getClass().getMethod(action);
            }

            if (method.isAnnotationPresent(QueryTimeout.class))
            {
                int timeout = method.getAnnotation(QueryTimeout.class).timeout();
                RequestContext.setStatus(timeout);
            }

            if (method.isAnnotationPresent(NoTransaction.class))
            {
                TransactionManager tc = RequestContext.getTransaction();
                try
                {
                    tc.begin();
                    method.invoke(this);
                    tc.commit();
                }
                catch (Throwable t)
                {
                    tc.rollback();
                    throw new ServletException(t);
                }
                finally
                {
                    tc.release();
                }
            }
            else
            {
                // Exceptions thrown inside the action arrive wrapped in InvocationTargetException
                // and leave through the last catch.
                method.invoke(this);
            }
        }
        catch (NoSuchMethodException e)
        {
            // Only a failed method lookup lands here, because exceptions from inside the action
            // come wrapped by invoke; the request then falls back to a JSP chosen from the path.
            missing();
        }
        catch (Throwable t)
        {
            // The throwable is rethrown as it is, checked or not, without a wrapper and without a
            // throws clause on dispatch.
            throw sneakyThrow(t);
        }
    }

    //-----------------------------------------------------------
    public void load()
    {
    }

    //-----------------------------------------------------------
    public void missing()
    {
        // Keeps at most the first two segments and forwards to that JSP. For "/r/book/edit/3" the
        // path becomes "/book/edit/3" and the slash search finds positions 5 and 10, so the
        // forward goes to "/book/edit.jsp"; "/r/book" gives "/book.jsp".
        String path = request.getServletPath().replaceFirst("^/r/", "/");

        // Get the second and third slash
        int index = path.indexOf('/', 1);
        if (index != -1 ) index = path.indexOf('/', index + 1);

        if (index != -1 ) path = path.substring(0, index);

        forward(path + ".jsp");
    }

    //-----------------------------------------------------------
    public final User getUser()
    {
        // Reads the session attribute "user" and returns null when none is stored;
        // request.getSession() creates a session if none exists.
        return (User) request.getSession().getAttribute("user");
    }

    //-----------------------------------------------------------
    protected final String getUserId()
    {
        User user = getUser();
        // Without a session user, the literal "unknown" is returned instead of null.
        if (user == null) return "unknown";
        return user.getUserid();
    }

    //-----------------------------------------------------------
    // get HttpSession
    //-----------------------------------------------------------
    public final HttpSession getSession()
    {
        return request.getSession();
    }

    //-----------------------------------------------------------
    // get Nth path segment
    //-----------------------------------------------------------
    public final String getPathSegment(int index)
    {
        // Deal with case where controller.load() has been called
        if (pathParts == null)
        {
            // Only a leading "/r/" is removed here before splitting, as in missing.
            String path = request.getServletPath().replaceFirst("^/r/", "/");
            pathParts = path.split("/");
        }

        // Segment n is pathParts[n + 1], because element 0 is the empty text before the first
        // slash. For "/book/edit/3", index 0 gives "book", index 2 gives "3" and index 3 gives
        // null.
        if (pathParts.length < index + 2) return null;
        return pathParts[index + 1];
    }

    //-----------------------------------------------------------
    protected String getParameter(String name)
    {
        // The typed getters below all read through this method, so a subclass override changes
        // every one of them.
        return request.getParameter(name);
    }

    //-----------------------------------------------------------
    protected final String getParameterOrDefault(String name, String defaultValue)
    {
        String value = getParameter(name);
        // isEmpty treats null and "" as missing, but a value made only of spaces is returned as it
        // is.
        if (StringUtils.isEmpty(value)) return defaultValue;
        return value;
    }

    //-----------------------------------------------------------
    protected final int getIntParameter(String name)
    {
        // A missing or blank parameter yields 0.
        return getIntParameterOrDefault(name, 0);
    }

    //-----------------------------------------------------------
    protected final int getIntParameterOrDefault(String name, int defaultValue)
    {
        String value = getParameter(name);
        // Blank means null, empty or only whitespace. Any other text must be a plain integer or
        // Integer.parseInt throws NumberFormatException: "12" gives 12, but "12.5" or " 7" throws.
        if (StringUtils.isBlank(value)) return defaultValue;
        return Integer.parseInt(value);
    }

    //-----------------------------------------------------------
    private long getLongParameter(String name)
    {
        return getLongParameterOrDefault(name, 0);
    }

    //-----------------------------------------------------------
    private long getLongParameterOrDefault(String name, long defaultValue)
    {
        String value = getParameter(name);
        if (StringUtils.isBlank(value)) return defaultValue;
        return Long.parseLong(value);
    }

    //-----------------------------------------------------------
    protected final double getDoubleParameter(String name)
    {
        // Missing or blank gives 0.0; other text goes through Double.parseDouble, which throws
        // NumberFormatException if the text is not a number.
        return getDoubleParameterOrDefault(name, 0);
    }

    //-----------------------------------------------------------
    private double getDoubleParameterOrDefault(String name, double defaultValue)
    {
        String value = getParameter(name);
        if (StringUtils.isBlank(value)) return defaultValue;
        return Double.parseDouble(value);
    }

    //-----------------------------------------------------------
    protected final String[] getParameterValues(String name)
    {
        // Returns every value of a repeated parameter, or null when the parameter is absent.
        return request.getParameterValues(name);
    }

    //-----------------------------------------------------------
    @SuppressWarnings("unchecked")
    private Object bindRequest(Class beanClass)
    {
        Map map = new HashMap();
        for (Enumeration en = request.getParameterNames(); en.hasMoreElements();)
        {
            String name = (String) en.nextElement();
            map.put(name, request.getParameter(name));
        }

        return BeanBinder.bindMap(beanClass, map);
    }

    //-----------------------------------------------------------
    // Bean binding
    //-----------------------------------------------------------
    protected final Object bindRequestWithPrefix(Class beanClass, String prefix)
    {
        // Takes the parameters that WebUtils.getBracketParameters selects for the prefix and lets
        // BeanBinder fill an object of beanClass from them.
        Map map = WebUtils.getBracketParameters(request, prefix);
        return BeanBinder.bindMap(beanClass, map);
    }

    //-----------------------------------------------------------
    // Output methods
    //-----------------------------------------------------------
    protected final void writeBuffer(StringBuilder buffer)
    {
        // A null builder writes nothing; otherwise its text goes through writeText.
        if (buffer == null) return;
        writeText(buffer.toString());
    }

    //-----------------------------------------------------------
    // write html document to stream
    //-----------------------------------------------------------
    protected final void writeDocument(HtmlBuilder document)
    {
        if (document == null) return;
        writeText(document.toString());
    }

    //-----------------------------------------------------------
    protected final void writeComponent(WebComponent component)
    {
        if (component == null) return;
        // What is written is the component's getText output; a null component writes nothing.
        writeText(component.getText());
    }

    //-----------------------------------------------------------
    // Write given text to stream
    //-----------------------------------------------------------
    protected final void writeText(String text)
    {
        // Null is skipped before the writer is opened, so a null write leaves the response
        // untouched.
        if (text == null) return;
        ensureWriter();
        writer.write(text);
    }

    //-----------------------------------------------------------
    private void writeFormatted(String pattern, Object... values)
    {
        if (pattern == null) return;
        writeText(String.format(pattern, values));
    }

    //-----------------------------------------------------------
    protected final void writeInteger(Integer value)
    {
        // Unlike writeText there is no null check here, so value must be non-null.
        ensureWriter();
        writer.write(value.toString());
    }

    //-----------------------------------------------------------
    private void writeLong(Long value)
    {
        ensureWriter();
        writer.write(value.toString());
    }

    //-----------------------------------------------------------
    private void ensureWriter()
    {
        if (writer == null)
        {
            // The default type is set before getWriter, because the servlet API fixes the
            // character encoding once the writer is obtained; a type the action set earlier is
            // kept.
            if (StringUtils.isEmpty(response.getContentType())) response.setContentType("text/html; charset=UTF-8");

            try
            {
                writer = response.getWriter();
            }
            catch (IOException e)
            {
                // IOException is wrapped so that callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    //-----------------------------------------------------------
    protected final void writeError(Throwable t)
    {
        // Reports the innermost cause, or t itself when there is none. Its toString (class name
        // plus message) is HTML-escaped and wrapped in an error div, for example "<div
        // class="error"><p>java.io.IOException: disk full</p></div>".
        Throwable root = ExceptionUtils.getRootCause(t);
        if (root == null) root = t;

        // Obtain error message from exception
        String msg = root.toString();
        writeText("<div class=\"error\"><p>" + StringEscapeUtils.escapeHtml4(msg) + "</p></div>");
    }

    //-----------------------------------------------------------
    // Control response flow
    //-----------------------------------------------------------
    protected final void forward(String page)
    {
        try
        {
            // The container resolves the page; forwarding after the response has been committed
            // fails and surfaces here as a RuntimeException.
            RequestDispatcher r = request.getRequestDispatcher(page);
            r.forward(request, response);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    //-----------------------------------------------------------
    protected final void redirect(String url)
    {
        try
        {
            // Sends a redirect to url, with IOException wrapped as a RuntimeException.
            response.sendRedirect(url);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    //-----------------------------------------------------------
    protected final void sendToWithReload(String url, boolean reload)
    {
        addSendToHeader(url);
        // The reload header is added only when reload is true, next to the send_to header.
        if (reload) response.addHeader("reload", "true");
    }

    //-----------------------------------------------------------
    protected final void addSendToHeader(String url)
    {
        response.addHeader("send_to", url);
    }

    //-----------------------------------------------------------
    //  Scheme 1 : Attachment
    //-----------------------------------------------------------
    protected final void sendAttachment(File file)
    {
        // The MIME type comes from the servlet context's mapping for the file name, with
        // application/octet-stream used when it has none.
        ServletContext context = request.getSession().getServletContext();
        String type = context.getMimeType(file.getName());
        if (type == null) type = "application/octet-stream";

        response.setContentType(type);
        response.setContentLength((int) file.length());
        // An attachment disposition makes the browser save the file under this name instead of
        // showing it.
        response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");

        copyStream(file);
    }

    //-----------------------------------------------------------
    //  Scheme 2 : Image
    //-----------------------------------------------------------
    protected final void sendImageKeep(File file)
    {
        sendImage(file, false);
    }

    //-----------------------------------------------------------
    //  Scheme 2 : Image
    //-----------------------------------------------------------
    protected final void sendImage(File image, boolean deleteAfterSend)
    {
        // A null or missing file sends nothing and sets no headers.
        if ((image == null) || (!image.exists())) return;

        // The type is always image/png, whatever the file holds.
        response.setContentType("image/png");
        copyStream(image);

        // Delete
        if (deleteAfterSend && (image != null)) image.delete();
    }

    //-----------------------------------------------------------
    //  Copy file content to response
    //-----------------------------------------------------------
    protected final void copyStream(File file)
    {
        BufferedInputStream in = null;

        try
        {
            in = new BufferedInputStream(new FileInputStream(file));

            // Copies in 4096-byte chunks and flushes after each one, so the client starts
            // receiving data before the whole file is read.
            byte[] buffer = new byte[4096];
            int read   = 0;
            ServletOutputStream out = response.getOutputStream();

            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
                out.flush();
            }
        }
        catch (Exception e)
        {
            Throwable root = ExceptionUtils.getRootCause(e);
            // A socket failure underneath is treated as a cancelled download: it is logged at FINE
            // and swallowed, while any other failure is rethrown wrapped.
            if (root instanceof SocketException)
            {
                logger.fine(root.toString() + " File download is cancled " + file.getName());
            }
            else
            {
                throw new RuntimeException(e);
            }
        }
        finally
        {
            // The input stream goes to closeAll on every exit path, including after a swallowed
            // socket failure.
            AppUtils.configHelper.closeAll(in);
        }
    }

    //-----------------------------------------------------------
    protected final void sendFile(String name, File file, Long size)
    {
        downloadFileWithType(name, file, "application/octet-stream", size);
    }

    //-----------------------------------------------------------
    protected final void downloadFileWithType(String name, File file, String type, Long size)
    {
        response.setContentType(type);
        // Cache and expiry headers are set alongside. Content-Length comes from size rather than
        // from the file, so the caller must pass the file's real length.
        response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
        response.setHeader("Content-Disposition", WebUtils.getContentDisposition(name, request));
        response.setHeader("Content-Length", String.valueOf(size));
        response.setHeader("Expires", "0");
        response.setHeader("Pragma", "public");

        copyStream(file);
    }

    //-----------------------------------------------------------
    // Utility methods
    //-----------------------------------------------------------
    protected final boolean isPost()
    {
        // Case-insensitive check of the HTTP method.
        return request.getMethod().equalsIgnoreCase("POST");
    }

    //-----------------------------------------------------------
    // Convert HashMap to StyleSheet
    //-----------------------------------------------------------
    private static StyleSheet createFromMap(Map map)
    {
        CssMapConverter converter = new CssMapConverter(map);
        return converter.toSheet();
    }

    //-----------------------------------------------------------
    protected final Map getParameterMap()
    {
        Map map;

        // Multipart bodies are not readable through getParameter, so they are parsed with Commons
        // FileUpload instead; both branches map each field name to a single string.
        if (ServletFileUpload.isMultipartContent(request))
        {
            map = parseMultipartParameters();
        }
        else
        {
            map = getRequestParameters();
        }

        return map;
    }

    //-----------------------------------------------------------
    // @return: Map<String, String> (not File parameters)
    //-----------------------------------------------------------
    private Map parseMultipartParameters()
    {
        Map map = new HashMap();

        // Parsing reads the request body, so this can succeed only once per request.
        ServletFileUpload fu = new ServletFileUpload(new DiskFileItemFactory());
        try
        {
            List<FileItem> items = fu.parseRequest(request);
            for (Iterator i = items.iterator(); i.hasNext();)
            {
                FileItem item = (FileItem) i.next();
                // Uploaded files are skipped, form fields are decoded as UTF-8, and a repeated
                // field name keeps its last value.
                if (item.isFormField())
                    map.put(item.getFieldName(), item.getString("UTF-8"));
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

        return map;
    }

    //-----------------------------------------------------------
    private Map getRequestParameters()
    {
        Map map = new HashMap();
        for (Enumeration en = request.getParameterNames(); en.hasMoreElements();)
        {
            String name = (String) en.nextElement();
            // getParameter returns only the first value of a repeated name.
            map.put(name, request.getParameter(name));
        }

        return map;
    }

    //-----------------------------------------------------------
    @SuppressWarnings("unchecked")
    protected final String dumpParameters()
    {
        // Builds a one-line text form. For example, a=1, a=2 and user_password=x give "{a: 1;2,
        // user_password: ****}". Any name containing "password" (case-sensitive) has each value
        // masked, and no parameters give "{}".
        StringBuilder output = new StringBuilder();
        for (Enumeration en = request.getParameterNames(); en.hasMoreElements();)
        {
            String name = (String) en.nextElement();
            String[] params = request.getParameterValues(name);
            if (params == null) continue;

            if (output.length() == 0)
                output.append("{");
            else
                output.append(", ");

            output.append(name + ": ");
            for (int i = 0; i < params.length; ++i)
            {
                if (i != 0) output.append(";");
                if (name.contains("password"))
                    output.append("****");
                else
                    output.append(params[i]);
            }
        }

        if (output.length() == 0) output.append("{");
        return output.append("}").toString();
    }

    //-----------------------------------------------------------
    protected final void setJsonMessage(String message)
    {
        // Puts the message into a JSON object in the X-JSON header, so saved gives {"msg":
        // "saved"}.
        response.setHeader("X-JSON", String.format("{\"msg\": \"%s\"}", message));
    }

    //-----------------------------------------------------------
    protected final void setJsonResult(String result)
    {
        // Same shape as setJsonMessage under the key result, built by concatenation.
        response.setHeader("X-JSON", "{\"result\": \"" + result + "\"}");
    }

    //-----------------------------------------------------------
    // Rethrow checked exceptions without declaring them
    //-----------------------------------------------------------
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, and T is inferred as RuntimeException at the call
        // site, so the compiler accepts throwing any Throwable. The RuntimeException return type
        // lets callers write throw sneakyThrow(t), although the method never returns.
        throw (T) thrown;
    }
}
