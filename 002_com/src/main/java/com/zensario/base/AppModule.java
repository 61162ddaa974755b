/*
 * Base class for an application module, holding a descriptor built from its name, an optional
 * license owner and a priority used for sorting. initialize drives a fixed sequence: it registers
 * the module, merges its schema file into the shared SchemaRegistry and registers @Route
 * controllers. It then runs the onPreInit and onPostInit hooks and hands a newly registered
 * TreeNode to the subclass's setConfig. Inside a servlet container it goes on to apply schema
 * updates, call onSetupComplete, schedule tasks from getListeners and call onReady, while restore
 * only reloads the schema and applies updates.
 */
package com.zensario.base;

import com.zensario.base.controller.ControllerRegistry;
import com.zensario.base.controller.ControllerScanner;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Accessibility;
import com.zensario.base.domain.DomainRegistry;
import com.zensario.base.domain.ModuleLink;
import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.domain.TreeNode;
import com.zensario.base.license.License;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.schedule.FixedTimeTask;
import com.zensario.base.tool.schedule.IntervalTask;
import com.zensario.base.tool.schedule.TaskBase;
import com.zensario.base.tool.schedule.TaskScheduler;
import com.zensario.base.tool.schema.Schema;
import com.zensario.base.tool.schema.SchemaParser;
import com.zensario.base.tool.schema.SchemaUpdater;
import com.zensario.util.AppEnvironment;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * アプリケーションモジュールの基盤となる抽象クラス。
 * 
 * <p>主な責務:</p>
 * <ul>
 *     <li>モジュールのライフサイクル管理（初期化、リストア）</li>
 *     <li>スキーマの登録と構成</li>
 *     <li>コントローラーとルートのスキャン</li>
 *     <li>スケジューラタスクの登録</li>
 * </ul>
 * 
 * <p>サブクラスでは {@link #setConfig(TreeNode)} を実装して、
 * モジュール固有の構成を定義する必要があります。</p>
 * 
 * <p>ライフサイクルコールバック:</p>
 * <ul>
 *     <li>{@link #onPreInit()} - 構成前処理</li>
 *     <li>{@link #onPostInit()} - 構成前の後続処理</li>
 *     <li>{@link #onSetupComplete()} - スキーマ更新後</li>
 *     <li>{@link #onReady()} - タスク登録後</li>
 * </ul>
 * 
 * @see ModuleRegistry
 * @see AppInitializer
 * @see com.zensario.base.controller.Route
 */
public abstract class AppModule
  implements Comparable
{
  private ModuleLink descriptor;
  private License owner;
  private int priority;
  
  private AppModule(String name, String contextRoot, int priority)
  {
    descriptor = new ModuleLink(name, "label." + name + "_app", contextRoot);
    this.priority = priority;
  }

  /**
   * コンストラクタ
   * 
   * @param name モジュール名。スキーマファイル名のプレフィックスとして使用されます。
   * @param contextRoot コンテキストルートパス
   * @param acl アクセス制御情報
   * @param priority モジュールの優先度。数値が大きいほど先に並びます。
   */
  protected AppModule(String name, String contextRoot, Accessibility acl, int priority)
  {
    // The label key is derived from the name, so a module named "crm" gets "label.crm_app", which
    // getLocalizedLabel resolves through I18n.
    descriptor = new ModuleLink(name, "label." + name + "_app", contextRoot, acl);
    this.priority = priority;
  }
  
  public final ModuleLink getDescriptor() {
    return descriptor;
  }
  
  public final String getName() {
    return descriptor.getModuleName();
  }
  
  public final String getLocalizedLabel() {
    return I18n.getText(descriptor.getLabelKey());
  }
  
  public final License getOwner() {
    return owner;
  }
  
  public final void setOwner(License owner) {
    this.owner = owner;
  }

  /**
   * By default only the concrete subclass is reported; subclasses may override to return more
   * classes.
   */
  public Class[] getSupportedClasses() {
    return new Class[]{ getClass() };
  }
  
  /**
   * initialization
   */
  public final void initialize() {
    // Registration happens before the schema is loaded, so a module whose schema file is missing
    // is already registered when loadSchema throws.
    ModuleRegistry.registerModule(descriptor.getModuleName(), this);

    // Load schema
    SchemaRegistry.getInstance().loadSchema(this);

    // Register controller classes
    registerAnnotatedClasses();

    // Pre configuration
    onPreInit();

    // Post configuration
    onPostInit();

    // Configure
    loadSchema();

    // Outside a servlet container initialize ends after setConfig, so no schema updates are
    // applied, no tasks are scheduled, and onSetupComplete and onReady never run.
    if (AppEnvironment.isServletContainer()) {
      new SchemaUpdater().applySchemaUpdates(this);
      onSetupComplete();
      registerListeners();
      onReady();
    }

  }
  
  /**
   * for restore
   */
  public final void restore() {
    // Load schema
    SchemaRegistry.getInstance().loadSchema(this);
    
    // Restore skips controller registration, hooks, setConfig and task scheduling, and applies
    // schema updates whatever the environment.
    new SchemaUpdater().applySchemaUpdates(this);
  }
  
  private void registerAnnotatedClasses() {
    ControllerScanner scanner = new ControllerScanner();
    List<String> controllerNames = scanner.listControllers(this);

    try {
      // アノテーション付きクラスをコントローラーレジストリに登録
      for (String controllerClassName : controllerNames) {
        // Each listed name must resolve on the classpath; one unresolved name ends the loop with a
        // RuntimeException, leaving controllers registered before it in place.
        Class<?> controllerClass = Class.forName(controllerClassName);
        
        // アノテーションを取得して処理
        Route routeAnnotation = controllerClass.getAnnotation(Route.class);
        
        // Classes without @Route are skipped, and the annotation's path becomes the registry key
        // for the class.
        if (routeAnnotation != null) {
          String path = routeAnnotation.path();
          
          // コントローラークラスを登録
          ControllerRegistry.register(path, controllerClass);
        }
      }
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  protected void onPreInit() { }

  protected void onPostInit() { }

  // モジュールのノードを登録し、サブクラスの構成に渡す
  private void loadSchema() {
    // The node is registered with DomainRegistry before setConfig receives it, so the subclass
    // configures the same instance the registry holds.
    TreeNode node = new TreeNode(descriptor.getModuleName(), descriptor.getLabelKey());
    DomainRegistry.register(node);
    setConfig(node);
  }

  private TreeNode createDescriptorCopy() {
    return new TreeNode(descriptor.getModuleName(), descriptor.getLabelKey());
  }
  
  public abstract void setConfig(TreeNode descriptor);

  protected void onSetupComplete() { }
  
  private void registerListeners() {
    TaskScheduler scheduler = TaskScheduler.getInstance();

    // The list is cast without checking; fixed-time tasks are scheduled daily, interval tasks by
    // interval, and any other task type is ignored.
    for (TaskBase task : (List<TaskBase>) getListeners()) {
      if (task instanceof FixedTimeTask) {
        scheduler.scheduleDaily((FixedTimeTask) task);
      }
      else if (task instanceof IntervalTask) {
        scheduler.scheduleInterval((IntervalTask) task);
      }
    }
  }
  
  protected List getListeners() {
    // The default empty list means a module that does not override this schedules nothing.
    return Collections.emptyList();
  }

  protected void onReady() { }

  /**
   * このモジュールに定義されたスキーマモデルを読み込みます。
   * 
   * @return 読み込まれたスキーマモデル
   * @throws RuntimeException スキーマファイルが見つからない場合
   */
  public final Schema loadSchemaModel()
  {
    Schema schemaModel = new Schema();

    InputStream stream = getSchemaStream();

    // Unlike SchemaRegistry.loadSchema, this builds a separate Schema holding only this module's
    // tables and leaves the shared registry untouched.
    if (stream != null) {
      SchemaParser parser = new SchemaParser();
      schemaModel.putAllTables(parser.load(stream));
      return schemaModel;
    }
    else {
      String className = getClass().getSimpleName();
      throw new RuntimeException(className + "' schema file is not correct.");
    }
  }

  /**
   * このモジュールに対応するスキーマXMLファイルの入力ストリームを取得します。
   * 
   * <p>モジュール名に基づいたスキーマファイルを検索します。
   * ファイルが存在しない場合はnullを返します。</p>
   * 
   * @return スキーマファイルのInputStream。存在しない場合はnull
   */
  public final InputStream getSchemaStream()
  {
    // A relative resource name resolves against the subclass's package, so a module named crm
    // looks for crm_schema.xml beside that class and gets null if it is absent.
    return getClass().getResourceAsStream(descriptor.getModuleName() + "_schema.xml");
  }

  public final boolean isNotBaseModule() {
    // Only a module named exactly "base" counts as the base module; the comparison is
    // case-sensitive.
    return ! "base".equals(descriptor.getModuleName());
  }
  
  /**
   * サブクラスでオーバーライドできるフックです。既定では何もしません。
   */
  public void onShutdown() { }
  
  private int comparePriority(AppModule module)
  {
    // Subtracting this priority from the other's sorts higher priorities first: with this at 10
    // and the other at 20 the result is 10, so this module sorts after the other.
    return module.priority - this.priority;
  }
  
  private int getPriority()
  {
    return priority;
  }
  
  /**
   * モジュールのロード順序を取得します。
   * 
   * @return ロード順序。既定では0
   */
  public int getLoadOrder()
  {
    return 0;
  }

  @Override
  public int compareTo(Object o) {
    // An argument that is not an AppModule raises ClassCastException.
    return comparePriority((AppModule) o);
  }

}
