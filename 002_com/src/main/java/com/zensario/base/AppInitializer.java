/*
 * Starts the application: it discovers modules through a PluginIndex and runs the base loader when
 * plugin files are present. It then initializes each module. After that it resumes any pending
 * software update, applies an optional password change taken from the servlet context, and loads
 * translation overrides from the database in the container edition. A module that fails to
 * initialize is logged and skipped, so startup goes on with the rest. restoreApplications is a
 * separate path that calls restore instead of initialize.
 */
package com.zensario.base;

import com.zensario.base.domain.Password;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.I18nModel;
import com.zensario.base.tool.http.HttpRequest;
import com.zensario.base.tool.update.SoftwareUpdater;
import com.zensario.model.Criteria;
import com.zensario.model.Repository;
import com.zensario.util.AppEnvironment;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringUtils;

/**
 * アプリケーション初期化管理クラス。
 * 
 * <p>アプリケーションの起動処理を統括し、各モジュールの初期化、
 * リソースロード、ソフトウェア更新処理を実行します。</p>
 * 
 * <p>主な処理フロー:</p>
 * <ol>
 *   <li>{@link PluginIndex} による拡張モジュール検出</li>
 *   <li>各 {@link AppModule} インスタンスの {@link AppModule#initialize()} 呼び出し</li>
 *   <li>ソフトウェア更新状態の確認・適用</li>
 *   <li>国際化設定の読み込み（コンテナ環境のみ）</li>
 * </ol>
 * 
 */
public class AppInitializer
{
  private static Logger logger = Logger.getLogger(AppInitializer.class.getName());
  
  /**
   * アプリケーション起動処理を実行します。
   * 
   * <p>全モジュールの初期化とソフトウェア更新処理を
   * 連続して実行します。</p>
   * 
   * @param context サーブレットコンテキスト
   */
  public final void startApplication(ServletContext context)
  {
    PluginIndex plugins = new PluginIndex();
    // The base loader runs only when the index reports files present, but the module loop below
    // runs either way and does nothing on an empty index.
    if (plugins.isFilesPresent()) {
      new BaseApplicationLoader().initialize();
    }
  
    for (AppModule module : plugins.names) {
      // Catching Throwable means one broken module, even one throwing an Error, cannot stop the
      // remaining modules from initializing.
      try {
        module.initialize();
      }
      catch (Throwable e) {
        logger.log(Level.WARNING, "application_load_failed", e);
      }
    }
    
    logger.info("Application setup completed");
    
    // The update, password and translation steps run only after every module has been attempted.
    configureFromContext(context);
  }

  /**
   * アプリケーションセットアップ処理を実行します。
   * 
   * <p>全モジュールの初期化処理のみを実行します。</p>
   */
  private static void setupApplications()
  {
    PluginIndex plugins = new PluginIndex();
    if (plugins.isFilesPresent()) {
      new BaseApplicationLoader().initialize();
    }
  
    for (AppModule module : plugins.names) {
      try {
        module.initialize();
      }
      catch (Throwable e) {
        logger.log(Level.WARNING, "application_load_failed", e);
      }
    }
    
    logger.info("Application setup completed");
  }

  private void configureFromContext(ServletContext context) {
    SoftwareUpdater updater = new SoftwareUpdater();
    updater.resumePendingUpdate();
    
    // The value is expected as loginId/password; an absent or empty parameter leaves all passwords
    // unchanged.
    String changePassword = context.getInitParameter("change_password");
    
    if (StringUtils.isNotEmpty(changePassword)) {
      changePassword(changePassword);
    }

    if (AppEnvironment.isServletContainer() && AppEnvironment.isContainerEdition()) {
      loadI18nModels();
    }
    
    logger.info("Application startup completed");
  }
  
  // "ログインID/パスワード" 形式の値でユーザーのパスワードを変更する
  private static void changePassword(String s) {
    // The split is at the first slash, so the password may itself contain slashes: "admin/a/b"
    // gives login admin and password a/b, and a value with no slash is ignored.
    int pos = s.indexOf("/");
    
    if (pos == -1) {
      return;
    }
    String loginId = s.substring(0, pos);
    String password = s.substring(pos + 1);
    
    Criteria where = new Criteria();
    where.equal("USERID", loginId);
    List users = Repository.find(User.class, where);
    
    // Only the first user found for the login ID gets the new password; no match does nothing.
    if (! users.isEmpty()) {
      Password pw = new Password();
      pw.setRawPassword(password);
      User user = (User) users.get(0);
      user.setPassword(pw);
      logger.warning("Change Password(" + loginId + ")");
    }
  }
  
  private static void loadI18nModels() {
    // Overrides load only when the environment allows them and the R_I18N table exists, and each
    // row is applied in the order returned.
    if (AppEnvironment.isI18nOverrideSupported() && HttpRequest.hasTableName("R_I18N")) {
      List models = Repository.findAll(I18nModel.class);
      
      for (Iterator iter = models.iterator(); iter.hasNext();) {
        I18nModel model = (I18nModel) iter.next();
        I18n.override(model);
      }
    }
  }

  public static void restoreApplications()
  {
    // Unlike startup, the base loader's restore runs without checking whether plugin files are
    // present.
    new BaseApplicationLoader().restore();
  
    for (AppModule module : new PluginIndex().names) {
      try {
        module.restore();
      }
      catch (Throwable e) {
        logger.log(Level.WARNING, "application_load_for_restore_failed" , e); 
      }
    }
    
    logger.info("Application setup for restore completed");
  }

}
