/*
 * Holds one process-wide Schema into which each module's schema file is merged as modules load, so
 * getSchema returns the combined tables of every module loaded so far.
 */
package com.zensario.base;

import com.zensario.base.tool.schema.Schema;
import com.zensario.base.tool.schema.SchemaParser;
import com.zensario.util.AppEnvironment;

import java.io.InputStream;

/**
 * シングルトンスキーマレジストリ。
 * 
 * <p>アプリケーションで使用される全スキーマ定義を一元管理します。
 * 各 {@link AppModule} は起動時にスキーマをこのレジストリに登録し、
 * ランタイム時にスキーマ定義へアクセスできます。</p>
 * 
 * <p>本クラスのインスタンスはサーブレットコンテナ環境以外では
 * リセット機能を提供します（{@link #reset()}）。</p>
 * 
 * @see AppModule#getSchemaStream()
 * @see Schema
 */
public final class SchemaRegistry
{
  private static SchemaRegistry instance = new SchemaRegistry();

  /**
   * レジストリのシングルトンインスタンスを取得します。
   * 
   * @return シングルトンのSchemaRegistryインスタンス
   */
  public static SchemaRegistry getInstance()
  {
    return instance;
  }
  
  /**
   * Outside a servlet container a new empty registry replaces the singleton, while callers still
   * holding the old instance keep seeing its schema.
   */
  private static void reset() {
    if (! AppEnvironment.isServletContainer()) {
      instance = new SchemaRegistry();
    }
  }
  
  private Schema schema = new Schema();

  private SchemaRegistry()
  {
    super();
  }

  /**
   * 指定されたモジュールのスキーマをレジストリに登録します。
   * 
   * <p>このメソッドはモジュール初期化時に呼び出され、
   * モジュール固有のスキーマ定義を全体スキーマにマージします。</p>
   * 
   * @param module スキーマを抽出するアプリケーションモジュール
   * @throws RuntimeException スキーマファイルが見つからない場合
   */
  public final void loadSchema(AppModule module)
  {
    InputStream stream = module.getSchemaStream();

    // A missing schema file throws a RuntimeException, which aborts the calling module's
    // initialize or restore.
    if (stream != null) {
      SchemaParser parser = new SchemaParser();
      schema.putAllTables(parser.load(stream));
    }
    else {
      String className = module.getClass().getSimpleName();
      throw new RuntimeException(className + "' schema file is not correct.");
    }
  }

  /**
   * 登録済みの全スキーマ定義を取得します。
   * 
   * @return 登録済みスキーマを含むSchemaインスタンス
   */
  public final Schema getSchema()
  {
    // The live merged schema object is returned, not a copy.
    return schema;
  }

}
