/*
 * Kinds of access grant, each able to build the lookup key for a grant of its kind on a model for
 * a given user or group.
 */
package com.zensario.base.domain;

import com.zensario.model.VersionedModel;

public enum AccessControlType
{
	/**
	 * Author
	 */
	BOOK_OWNER,
	BOOK_COLLABORATOR,
	/**
	 * Reviewer
	 */
	BOOK_REVIEWER,
	/**
	 * Publisher
	 */
	PUBLISHING,
	PROJECT_LEADER,
	PROJECT_MEMBER,
	/**
	 * File
	 */
	BOOK_FILE,
	/**
	 * Task related
	 */
	TASK_OWNER, BASKET_OWNER;

	/**
	 * Produces modelId_NAME_userId to match AccessControl.getKey, for example "b1_BOOK_OWNER_u7";
	 * a null model id appears as "null".
	 */
	public final String buildKey(VersionedModel model, User tempUser)
	{
		return (new StringBuilder(String.valueOf(model.getId()))).append("_").append(this).append("_")
		        .append(tempUser.getId()).toString();
	}

	public final String buildKey(VersionedModel domainModel, Group tempGroup)
	{
		return (new StringBuilder(String.valueOf(domainModel.getId()))).append("_").append(this).append("_")
		        .append(tempGroup.getId()).toString();
	}

}
