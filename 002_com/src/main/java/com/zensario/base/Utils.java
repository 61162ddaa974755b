/*
 * Has only a private constructor, so it cannot be instantiated.
 */
package com.zensario.base;

/**
 * インスタンス化できないユーティリティクラス。
 */
public final class Utils
{
  private Utils()
  {
    super();
  }
}
