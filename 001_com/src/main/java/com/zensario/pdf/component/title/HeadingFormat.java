package com.zensario.pdf.component.title;

/**
 * Represents a heading format.
 * <br><br>
 * May have the form "${heading}[prefix:text]" where the text
 * after the prefix is placed before the heading.
 * <br><br>
 * May have the form "${heading}[postfix:text]" where the text
 * after the postfix is placed after the heading.
 */
final class HeadingFormat {

    private String template;

    private String prefix;
    private String postfix;
    
    HeadingFormat(String template) {
        if(template == null) {
            return;
        }
        this.template = template;

        int start, end;
        
        // capture a prefix before the heading if necessary
        if((start = template.indexOf("${heading}[prefix:")) != -1) {
            if((end = template.indexOf("]", start)) != -1) {
                StringBuilder b = new StringBuilder();
                b.append(template.substring(0, start));
                b.append("${prefix}");
                b.append("${heading}");
                b.append(template.substring(end + 1));
                this.template = b.toString();
                prefix = template.substring(start + 18, end);
            }
        }

        // capture a postfix after the heading if necessary
        template = this.template;
        if((start = template.indexOf("${heading}[postfix:")) != -1) {
            if((end = template.indexOf("]", start)) != -1) {
                StringBuilder b = new StringBuilder();
                b.append(template.substring(0, start));
                b.append("${heading}");
                b.append("${postfix}");
                b.append(template.substring(end + 1));
                this.template = b.toString();
                postfix = template.substring(start + 19, end);
            }
        }
    }

    final String getTemplate() {
        return template;
    }

    final String getPrefix() {
        return prefix;
    }

    final String getPostfix() {
        return postfix;
    }
    
}
