/*
 * Groups a chapter's elements by the external-system id stored in their "es_id" setting. It then
 * resolves each id to a system the user may access and has that system's accessor refresh its
 * group of elements. Every accessor is added as a child of this group before any update runs, so
 * progress and errors gather here.
 */
package com.zensario.system.domain;

import com.zensario.base.domain.User;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ErrorGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 章とシステムの連携処理
 * 
 */
public final class ChapterSystemSynchronizer extends ErrorGroup {
  /** 
   * 章の要素とシステム連携を同期する
   * @param chapter 対象章
   * @param user 実行ユーザ
   */
  public final void syncChapter(Chapter chapter, User user) {
    // 章とシステムIDを関連付け
    var dataset = new HashMap<String, List<ChapterElement>>();
    chapter.getElements().forEach(elem -> {
      var id = elem.getConfigText("es_id");
      if (StringUtils.isNotBlank(id)) {
        List<ChapterElement> elements = dataset.get(id);
        // Within each id the elements keep chapter order; elements with a blank id are skipped.
        if (elements == null) dataset.put(id, elements = new ArrayList<>());
        elements.add(elem);
      }
    });
    // 外部システムを特定しProcessを作って実行
    var locale = chapter.getBook().getLocale();
    var processMap = new HashMap<String, ImportableSystem>();
    dataset.keySet().forEach(id -> {
      var extSys = ExternalSystem.findBySysid(id);
      ImportableSystem aProcess;
      // An id is dropped when no system matches, the user lacks access, or no accessor can be
      // made; its elements stay untouched.
      if (
           extSys != null
        && extSys.canAccess(user)
        && (aProcess = extSys.createAccessor(locale)) != null
      ) {
        processMap.put(id, aProcess);
        // 処理をグループに登録
        addChild(aProcess);
      }
    });
    // データセットの更新処理
    processMap.forEach((id, process) -> process.updateElements(dataset.get(id)));
  }
}
