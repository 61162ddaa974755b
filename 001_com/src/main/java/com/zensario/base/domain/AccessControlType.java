/*
 * Lists the kinds of access grant, plus helpers that build grant keys, give display labels and
 * work out which book-level grant a user holds.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Book;
import com.zensario.json.JsonObject;
import com.zensario.model.Model;

public enum AccessControlType {

	OWNER, COLLABORATOR, // 사용자 대상 설정
	BOOK_OWNER, BOOK_COLLABORATOR, BOOK_REVIEWER, // 도서 참여/읽기 정책
	PROJECT_LEADER, PROJECT_MEMBER, // 프로젝트
	BOOK_FILE, BOOK_FILE_HIDDEN, // 파일 접근 제한
	PEER_GROUP_LEADER, PEER_GROUP_MEMBER, // 연관 사용자(동료)
	TICKET_PEER_GROUP, // 티켓 연관 사용자(동료)
	ES_ACCESSOR, // 전자계약 수신
	DOCUMENT, // 문서 관리;

	;

	/**
	 * Uses the same subject_type_accessor form as AccessControl.getKey, so keys built either way
	 * can be compared.
	 */
	public final String getKey(Model subject, User accessor) {
		return subject.getId() + "_" + this + "_" + accessor.getId();
	}

	public final String getKey(Model subject, Group accessor) {
		return subject.getId() + "_" + this + "_" + accessor.getId();
	}

	/**
	 * Only the five book and peer-group types have translated labels; every other constant falls
	 * back to its own name, e.g. PROJECT_LEADER gives PROJECT_LEADER.
	 */
	public final String i18n() {
		if (this == BOOK_OWNER) {
			return I18n.translateCurrent("label.owner");
		}

		if (this == BOOK_COLLABORATOR) {
			return I18n.translateCurrent("label.collaborator");
		}

		if (this == BOOK_REVIEWER) {
			return I18n.translateCurrent("label.reader");
		}

		if (this == PEER_GROUP_LEADER) {
			return I18n.translateCurrent("label.peer_group_leader");
		}

		if (this == PEER_GROUP_MEMBER) {
			return I18n.translateCurrent("label.peer_group_member");
		}

		return this.toString();
	}

	public static AccessControlType getType(Book book) {
		return getType(book, RequestContext.getCurrentUser());
	}

	public static AccessControlType getType(Book book, User user) {
		if (book == null || user == null) {
			return null;
		}

		// The strongest access wins: a user who is both owner and reviewer gets BOOK_OWNER. Null
		// means the user has no book access.
		AccessControlType type = null;
		if (book.hasOwnerAccess(user)) {
			type = BOOK_OWNER;
		} else if (book.hasCollaboratorAccess(user)) {
			type = BOOK_COLLABORATOR;
		} else if (book.hasReviewerAccess(user)) {
			type = BOOK_REVIEWER;
		}

		return type;
	}

	public final JsonObject toJson() {
		JsonObject o = new JsonObject();
		// The id is the constant name, so it can be turned back with valueOf.
		o.put("id", this.toString());
		o.put("name", i18n());
		return o;
	}

}
