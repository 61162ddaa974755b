/*
 * Process-wide cache of labels and their target links, loaded from storage once when the singleton
 * is built. Two maps are kept in step: labels by id, and sets of label ids by target id, while
 * each label also tracks its own targets. Methods that change links update storage, the label and
 * the target map together, so any new change must touch all three to keep lookups consistent.
 */
package com.zensario.system.domain;

import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * ラベル管理
 * 
 */
public final class LabelRegistry {
  private static final LabelRegistry INSTANCE = new LabelRegistry();
  
  public static LabelRegistry getInstance() {
    return INSTANCE;
  }
  
  /**
   * Both maps are concurrent, so reads can run while links change.
   */
  private Map<String, Label> labels;
  private Map<String, Set<String>> labelIdsByTarget;

  private LabelRegistry() {
    this.labels = new ConcurrentHashMap<>();
    this.labelIdsByTarget = new ConcurrentHashMap<>();
    this.labels.clear();
    this.labelIdsByTarget.clear();
    // Labels load first so the link pass can find them; links to unknown labels are skipped.
    ModelDao.forEachModel(Label.class, label -> labels.put(label.getId(), label));
    ModelDao.forEachModel(LabelMap.class, (lmap) -> {
      var lid = lmap.getAttribute("LABEL_ID");
      var label = this.labels.get(lid);
      if (label == null) return;
      var tid = (String) lmap.getAttribute("TARGET_ID");
      label.addTarget(tid);
      var lids = labelIdsByTarget.get(tid);
      if (lids == null) {
        labelIdsByTarget.put(tid, (lids = ConcurrentHashMap.newKeySet()));
      }
      lids.add(label.getId());
    });
  }
  
  /** ラベルを取得する */
  public final Label getLabel(final String id) {
    return labels.get(id);
  }
  
  /** ラベルを名前で検索 */
  public final Label findLabelByName(final String name) {
    if (StringUtils.isBlank(name)) return null;
    for (var label: labels.values()) {
      if (name.equals(label.getName())) {
        return label;
      }
    }
    return null;
  }
  
  /** ラベルを登録する */
  public final void registerLabel(final Label label) {
    label.insert();
    labels.put(label.getId(), label);
  }
  
  /** ラベルを保存する */
  public static void saveLabel(final Label label) {
    label.save();
  }
  
  /** ラベルを削除する */
  public final void removeLabel(final Label label) {
    // Removes the label from each target set first, then from the cache, then deletes its stored
    // link rows and finally the label row.
    label.getTargets().forEach(target -> {
      var lids = labelIdsByTarget.get(target);
      if (lids != null) lids.remove(label.getId());
    });
    labels.remove(label.getId());
    ModelDao.deleteWhere(LabelMap.class, (key) -> {
      key.addEqual("LABEL_ID", label.getId());
    });
    label.delete();
  }
  
  /** ラベルの所属ディレクトリを変更して保存する */
  public static void moveLabel(final Label label, final String text) {
    label.setAttribute("DIRECTORY_ID", text);
    label.save();
  }
  
  /**
   * Drops every link to one target: each label forgets it, its id set is removed, and its stored
   * rows are deleted.
   */
  public final void removeTarget(final String tid) {
    var lids = labelIdsByTarget.get(tid);
    if (lids != null) {
      lids.forEach((lid) -> {
        var label = labels.get(lid);
        if (label != null) label.removeTarget(tid);
      });
    }
    labelIdsByTarget.remove(tid);
    ModelDao.deleteWhere(LabelMap.class, (key) -> key.addEqual("TARGET_ID", tid));
  }
  
  /** ラベルをモデルに対して付替える */
  public final void toggleLabel(final Label label, final Model model) {
    toggleLabel(label.getId(), model.getId());
  }
  
  /** ラベルをモデルに対して付替える */
  public final void toggleLabel(final String lid, final String tid) {
    var label = getLabel(lid);
    if (label == null)    return;
    // Flips the link, so a linked pair becomes unlinked and an unlinked pair linked, updating the
    // stored row, the label and the target's set. Unknown label ids are ignored.
    if (label.hasTarget(tid)) {
      // target中のlabel(target)を削除
      ModelDao.deleteWhere(LabelMap.class, (key) -> {
        key.addEqual("TARGET_ID", tid);
        key.addEqual("LABEL_ID", lid);
      });
      // targetからlabelの対象tidを削除
      label.removeTarget(tid);
      var lids = labelIdsByTarget.get(tid);
      if (lids != null) lids.remove(lid);
    } else {
      // targetに新しいtidを追加
      var lmap = new LabelMap();
      lmap.setAttribute("TARGET_ID", tid);
      lmap.setAttribute("LABEL_ID", lid);
      lmap.insert();
      // labelに新しいtarget(tid)を追加
      label.addTarget(tid);
      // Creates the set on the first link, using the same set type as the one built at load.
      var lids = labelIdsByTarget.computeIfAbsent(tid, k -> ConcurrentHashMap.newKeySet());
      lids.add(lid);
    }
  }
  
  /** モデルに付与されたラベルのリストを返す */
  public final List<Label> getModelLabels(final Model model) {
    return getLabelsForTarget(model.getId());
  }
  
  /** モデルに付与されたラベルのリストを返す */
  public final List<Label> getLabelsForTarget(final String tid) {
    // A target with no links yields an immutable empty list; otherwise the order follows the set's
    // iteration.
    var lids = labelIdsByTarget.get(tid);
    if (lids == null) return Collections.emptyList();
    var result = new ArrayList<Label>();
    lids.forEach(lid -> {
      result.add(labels.get(lid));
    });
    return result;
  }
  
  /** ラベルに紐づくターゲットのリストを返す */
  public final Set<String> getTargetsForLabel(final String lid) {
    var result = new HashSet<String>();
    // Scans every target, so the cost grows with the number of linked targets.
    labelIdsByTarget.forEach((tid, lids) -> {
      if (lids.contains(lid)) result.add(tid);
    });
    return result;
  }
  
  public final Set<String> getIcons() {
    // Collects the distinct non-blank icons across all cached labels.
    var result = new HashSet<String>();
    for (var label : labels.values()) {
      var icon = label.getIcon();
      if (StringUtils.isNotBlank(icon)) result.add(icon);
    }
    return result;
  }
}
