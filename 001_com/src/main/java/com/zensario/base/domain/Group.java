package com.zensario.base.domain;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.json.JsonObject;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.text.StringEscapeUtils;

/**
 * 그룹
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Group extends Model implements Comparable {
	
	private static final long serialVersionUID = -5591629537335758216L;
	
	/** 그룹 ID */
	private String groupid;
	
	/** 그룹명 */
	private String name;
	
	/** 설명 */
	private String description;
	
	/** 소속 사용자 아이디들 */
	private Set<String> members;
	
	/**
	 * 기본 생성자
	 */
	public Group() {
		
	}

	/**
	 * 그룹ID 반환
	 * @return	그룹ID
	 */
	public String getGroupid() {
		return groupid;
	}

	/**
	 * 그룹ID 설정
	 * @param groupid	그룹ID
	 */
	final public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	/**
	 * 그룹명 반환
	 * @return	그룹명
	 */
	public String getName() {
		return name;
	}

	/**
	 * HTML 태그가 escape된 그룹명 반환
	 * @return	그룹명
	 */
	final public String getEscapedName(EscapeMode escapeMode) {
		if (escapeMode == EscapeMode.TRUE && this.name != null) {
			return StringEscapeUtils.escapeHtml4(this.name);
		}
		return this.name;
	}

	/**
	 * 그룹명을 설정한다.
	 * @param name	그룹명
	 */
	final public void setName(String name) {
		this.name = name;
	}

	/**
	 * 그룹의 설명 반환
	 * @return	그룹 설명
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 그룹의 설명 설정
	 * @param description	그룹 설명
	 */
	final public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * 그룹의 소속 사용자 아이디 목록 반환
	 * 정렬되지 않는다.
	 * @return	사용자 아이디 목록
	 */
	public Set<String> getMembers() {
		if (null == this.members) {
			this.members = new HashSet();
			Condition c = new Condition();
			c.addEqual("GROUP_ID", getId());
			List<UserGroup> userGroups = ModelDao.findAllWhere(UserGroup.class, c);
			for (UserGroup userGroup : userGroups) {
				this.members.add(userGroup.getUserId()); 
			}
		}
		return this.members;
	}
	
	final public boolean hasMember(User user) {
		Set<String> members = null;
		members = getMembers();
		return members.contains(user.getId());
	}
	
	/**
	 * 그룹 삭제
	 * 소속 사용자 정보 및 접근 권한 정보도 함께 삭제된다.
	 */
	@Override
	final public void delete() {
		Condition c = new Condition();
		c.addEqual("GROUP_ID", getId());
		ModelDao.deleteWhere(UserGroup.class, c);
		AccessControls.deleteByAccessor(this);
		super.delete();
	}
	
	/**
	 * 그룹 정보를 문자열로 반환
	 * "이름[groupid]"의 형식으로 반환된다.
	 * @return	그룹 정보 문자열
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.name);
		sb.append("[").append(this.groupid).append("]");
		return sb.toString();
	}
	
	public final JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.put("id", getId());
		json.put("groupId", groupid);
		json.put("name", name);
		json.put("description", description);
		
		return json;
	}

	@Override
    public int compareTo(Object obj) {
		Group that = (Group)obj;
		if (that == null) return 1;
	    if (this.name == null) return 0;
	    return this.name.compareTo(that.getName());
    }
}
