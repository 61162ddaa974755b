package com.zensario;

import com.zensario.base.domain.User;

import org.apache.commons.lang3.StringUtils;

/**
 * The Enum Product.
 */
public enum Product {

	/** The base. */
	BASE,
	/** The book. */
	BOOK,
	/** The visual. */
	VISUAL,
	/** The home. */
	HOME,
	/** The forum. */
	FORUM,
	DRIVE
	;



	/**
	 * Gets the lower name.
	 *
	 * @return the lower name
	 */
	public final String getLowerName(){
		return this.toString().toLowerCase();
	}



	/**
	 * 특정 User 가 Product 를 사용할 수 있는지 여부를 반환합니다.
	 *
	 * @param user 확인할 사용자
	 * @return 사용 가능 여부
	 */
	public final boolean canAccess(User user) {
		// Only BOOK and VISUAL are gated, and every other product returns true. The user is
		// dereferenced only for those two, so a null user passes for the rest.
		if (Product.BOOK == this  &&  !user.isBookUser()) {
			return false;
		} else if (Product.VISUAL == this  &&  !user.isVisualUser()) {
			return false;
		}
		return true;
	}



	/**
	 * Gets the capitalized name.
	 *
	 * @return the capitalized name
	 */
	private String getCapitalizedName() {
		return StringUtils.capitalize(this.toString().toLowerCase());
	}

}
