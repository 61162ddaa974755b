package com.zensario.base;

import java.util.Comparator;
import java.util.Map;

/**
 * Mapエントリ比較用コンパレータ。
 * 
 * <p>Mapの{@link Map.Entry}をキー（Object）の文字列表現で
 * ソートするために使用されます。キーのnullチェックは行いません。</p>
 * 
 */
final class EntryKeyComparator
  implements Comparator
{
  /**
   * 2つのMapエントリを比較します。
   * 
   * @param one 比較対象の最初のエントリ
   * @param other 比較対象の2番目のエントリ
   * @return キーの文字列表現を比較した結果
   *         0は等しい、負数はoneが小さい、正数はoneが大きい
   */
  private static int compareKeys(Map.Entry one, Map.Entry other)
  {
    // A null key throws NullPointerException. Keys compare by their string form, so 10 sorts
    // before 9.
    String key = one.getKey().toString();
    String targetKey = other.getKey().toString();
    
    return key.compareTo(targetKey);
  }

  /**
   * 2つのオブジェクトを比較します。
   * 
   * <p>両オブジェクトがnullでないことを前提としています。</p>
   * 
   * @param o1 比較対象の最初のオブジェクト（Map.Entry）
   * @param o2 比較対象の2番目のオブジェクト（Map.Entry）
   * @return キーの文字列表現を比較した結果
   *         0は等しい、負数はo1 &lt; o2、正数はo1 &gt; o2
   */
  @Override
  public final int compare(Object o1, Object o2)
  {
    // An argument that is not a Map.Entry throws ClassCastException.
    return compareKeys((Map.Entry) o1, (Map.Entry) o2);
  }

}
