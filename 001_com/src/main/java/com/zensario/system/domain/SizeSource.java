package com.zensario.system.domain;

/**
 * ディスクリソース計測クラス
 * 
 */
public abstract class SizeSource {
  /** 計測処理 */
  public abstract TableSizeInfo measure();
}
