/*
 * Provides the banners shown in the web viewer and on the login screen, and replaces the access
 * controls of one model. The banner lookups query active banners of the matching types, then
 * filter them in memory by target, locale and listed documents or pages. grant deletes the model's
 * existing controls on its first call on an instance and then saves one control per accessor, so a
 * series of grant calls on one instance rebuilds the list from scratch.
 */
package com.zensario.book.domain;

import com.zensario.AppType;
import com.zensario.base.AppHelper;
import com.zensario.base.ApplicationLoader;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.User;
import com.zensario.base.license.License;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.book.page.WebPage;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * 文档访问
 * 
 */
public class BookAccessor {

	private Model model;
	private boolean accessSynced;

	/**
	 * 获取阅读器的横幅
	 * 
	 * @param bookContext
	 *            文档访问上下文
	 * @return 阅读器的横幅
	 */
	public static List<Banner> getBannersForBook(BookExport bookContext) {
		List<Banner> list = new ArrayList<>();

		List<Banner> all = ModelDao.findAllWhere(Banner.class, c -> {
			c.addInEnums("R_TYPE", BannerType.WEB_VIEWER, BannerType.WEB_VIEWER_LOGIN);
			c.addEqual("R_STATE", BannerState.ACTIVE);
		});

		Book book = bookContext.getBook();
		for (Banner banner : all) {
			// The query already filters by state, yet each banner is also checked with isActive.
			if (!banner.isActive()) {
				continue;
			}

			DocumentTarget target;
			if ((target = banner.getTarget()) == DocumentTarget.ALL) {
				if (banner.getLocale().equals(book.getLocale())) {
					list.add(banner);
				}
			} else if (target == DocumentTarget.PUBLISHED) {
				// Published targets need a public publishing of the book and the same locale,
				// while explicitly listed documents match with no locale check.
				if (AppHelper.findPublicPublishing(book.getId()) != null && banner.getLocale().equals(book.getLocale())) {
					list.add(banner);
				}
			} else if (banner.getDocuments().contains(book.getId())) {
				list.add(banner);
			}
		}

		ApplicationLoader app;
		if ((app = AppRegistry.getAppByType(AppType.BOOK)) != null) {
			License license;
			// With no license, or one whose type is not commercial, a built-in banner with a fixed
			// id and localized name and content is added; if no book app is registered, this
			// banner is not added.
			if ((license = app.getLicense()) == null || !license.getType().isCommercial()) {
				Banner banner = new Banner();
				banner.setId("3rabbitz_book_non_commercial_banner");
				Locale locale = book.getLocale();
				banner.setName(I18n.formatCurrent("label.3rabbitz", locale));
				banner.setContent(I18n.formatCurrent("label.3rabbitz_book_non_commercial_banner", locale));
				list.add(banner);
			}
		}
		return list;
	}

	/**
	 * 获取阅读器的横幅
	 * 
	 * @param page
	 *            网页
	 * @return 阅读器的横幅
	 */
	public static List<Banner> getBannersForPage(WebPage page) {
		List<Banner> list = new ArrayList<>();

		for (Banner banner : ModelDao.findAllWhere(Banner.class, c -> {
			c.addInEnums("R_TYPE", BannerType.WEB_VIEWER, BannerType.WEB_VIEWER_LOGIN);
			c.addEqual("R_STATE", BannerState.ACTIVE);
		})) {
			if (!banner.isActive()) {
				continue;
			}

			DocumentTarget target;
			// The page target and the page list are used here, not the document ones, and unlike
			// the book variant no license banner is added.
			if ((target = banner.getPageTarget()) == DocumentTarget.ALL) {
				if (banner.getLocale().equals(page.getLocale())) {
					list.add(banner);
				}
			} else if (target == DocumentTarget.PUBLISHED) {
				if (AppHelper.findPublicPublishing(page.getId()) != null && banner.getLocale().equals(page.getLocale())) {
					list.add(banner);
				}
			} else if (banner.getPages().contains(page.getId())) {
				list.add(banner);
			}
		}
		return list;
	}

	/**
	 * 获取登录界面的横幅
	 * 
	 * @return 登录界面的横幅
	 */
	public static List<Banner> getLoginBanners(HttpServletRequest request) {
		try {
			Condition condition = new Condition();
			condition.addInEnums("R_TYPE", BannerType.LOGIN, BannerType.WEB_VIEWER_LOGIN);
			condition.addEqual("R_STATE", BannerState.ACTIVE);
			// Only banners in the locale detected from the request are returned.
			condition.addEqual("R_LOCALE", LocaleResolver.detectLocale(request).toString());
			return ModelDao.findAllWhere(Banner.class, condition);
		} catch (Throwable e) {
			e.printStackTrace();
			return Collections.emptyList();
		}
	}

	/**
	 * 新建 BookAccessor 实例
	 * 
	 * @param model
	 *            模型实例
	 */
	public BookAccessor(Model model) {
		this.model = model;
	}

	/**
	 * 授予用户访问权限
	 * 
	 * @param type
	 *            访问权限类型
	 * @param user
	 *            用户
	 */
	public void grant(AccessControlType type, User user) {
		// The user must not be null, since its id is read at once.
		grant(type, user.getId());
	}

	/**
	 * 授予权限。首次调用时先清除原有的访问控制。
	 * 
	 * @param type
	 *            访问权限类型
	 * @param accessors
	 *            用户或组的访问字符串
	 */
	public void grant(AccessControlType type, String... accessors) {
		// The flag belongs to the instance, so only the first grant on this accessor clears old
		// controls, and later calls add to what it has saved.
		if (!accessSynced) {
			clearAccessControls();
			accessSynced = true;
		}

		// A null accessor array still clears the existing controls when this is the first call.
		if (accessors != null) {
			for (String accessor : accessors) {
				AccessControl accessControl = new AccessControl();
				accessControl.grantToAccessor(type, model, accessor);
				accessControl.save();
			}
		}
	}

	/**
	 * 清除所有访问控制
	 */
	private void clearAccessControls() {
		Condition condition = new Condition();
		condition.addEqual("SUBJECT", model.getId());
		ModelDao.deleteWhere(AccessControl.class, condition);
	}

}
