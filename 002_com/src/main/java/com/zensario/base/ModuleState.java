package com.zensario.base;

/**
 * モジュール状態を表す列挙型。
 * 
 * <p>アプリケーションモジュールの現在の状態を示します。</p>
 */
public enum ModuleState
{
  /** 正常稼働状態 */
  NORMAL,
  /** 一時停止状態 */
  SUSPEND,
  /** 未インストール状態 */
  NOT_INSTALLED
}
