/*
 * Decides whether items may be added under a license. The static factories pick a provider by
 * application id: "visual" gets its own query, and every other id gets the book listing provider.
 * canAdd compares the existing count plus the increase against the license's book limit.
 */
package com.zensario.quota;

import com.zensario.AppType;
import com.zensario.base.license.License;
import com.zensario.base.license.LicenseType;

/**
 * 按许可证限制数量的检查器
 */
public final class QuotaGate {

    // ----------------------------------------静态方法---------------------------------------------------

    /**
     * 获取检查器
     *
     * @param product 产品
     * @return 检查器
     */
    public static QuotaGate forRequest(AppType product) {
        return forMode(product.getId());
    }

    /**
     * 获取检查器
     *
     * @param mode 模式
     * @return 检查器
     */
    public static QuotaGate forMode(String mode) {
        // Any mode other than "visual", including null, falls to the book listing provider.
        if ("visual".equals(mode)) {
            return new com.zensario.visual.quota.VisualQueryFactory().createQuery();
        } else {
            return new com.zensario.book.listing.BookListingProvider().create();
        }
    }

    // ----------------------------------------成员属性---------------------------------------------------

    /**
     * 许可证
     */
    private License quota;
    /**
     * 书籍数量
     */
    private int count;


    // ----------------------------------------构造函数---------------------------------------------------

    /**
     * 构造器
     *
     * @param quota 许可证
     * @param count 已有数量
     */
    public QuotaGate(License quota, int count) {
        this.quota = quota;
        this.count = count;
    }

    // ----------------------------------------public业务方法---------------------------------------------------

    /**
     * 是否可以增加一个
     *
     * @return 可以增加时为true
     */
    public final boolean canAddOne() {
        return canAdd(1);
    }

    /**
     * 是否可以增加
     *
     * @param delta 增量
     * @return 可以增加时为true
     */
    public final boolean canAdd(int delta) {
        // With no license, only an increase of 0 passes. An unlimited license always passes.
        // Otherwise, with limit 10 and count 9, canAddOne is true (10 >= 10) and canAdd(2) is
        // false.
        if (quota == null) {
            return delta == 0;
        } else if (LicenseType.UNLIMTED == quota.getType()) {
            return true;
        } else {
            return quota.getBookLimit() >= count + delta;
        }
    }
}
