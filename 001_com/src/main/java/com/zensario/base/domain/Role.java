package com.zensario.base.domain;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

/**
 * 권한
 */
public enum Role {
	/** 관리자 */
	ADMIN(1L),
	/** 편집 */
	EDITOR(1L<<1),
	/** 작성 */
	WRITER(1L<<2),
	HOME(1L<<3),
	OPEN(1L<<4),
	/** 읽기 */
	READER(1L<<5),
	/** 비주얼 */
	VISUAL(1L<<6),
	TASK(1L<<7),
	/** 번역 */
	TRANSLATOR(1L<<8);
	
	/** 권한 종류별 플래그 */
	private final long type;
	
	/**
	 * 기본 생성자
	 * @param type	권한 종류별 플래그
	 */
	Role(long type) {
		this.type = type;
	}
	
	/**
	 * 권한 비트 정보 반환
	 */
	final public long getType() {
		return type;
	}
	
	/**
	 * 권한 이름 반환
	 */
	final public String getName() {
		return I18n.translateCurrent("label.role_" + toString().toLowerCase());
	}

	/**
	 * 사용권에 따라 설정 가능한 권한인지 여부 반환
	 */
	final public boolean configurable() {
		if (this == ADMIN) return true;
		if (AppUtils.hasBookLicense() && (this == EDITOR || this == WRITER || this == READER || this == TRANSLATOR)) return true;
		if (AppUtils.hasVisualLicense() && (this == VISUAL || this == READER)) return true;
		return false;
	}

	/**
	 * 사용자 권한 비트 정보에 포함되어 있는지 여부 판단
	 * @param roles	사용자 권한 비트 정보
	 * @param role	판단할 권한
	 */
	public static boolean hasRole(long roles, Role role) {
		return AppUtils.hasAllFlags(roles, role.type);
	}
	
	/**
	 * 문자열에 따른 권한 반환
	 * @param role	권한 문자열
	 * @return	일치하는 권한이 없으면 null
	 */
	public static Role get(String role) {
		for (Role r : values()) {
			if (r.toString().equalsIgnoreCase(role)) {
				return r;
			}
		}
		return null;
	}
}
