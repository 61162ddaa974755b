package com.zensario.base.domain;

import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.model.Model;
import com.zensario.model.TableName;
import com.zensario.util.AppUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * PREFERENCE 테이블에 저장되는 설정 항목
 */
@TableName(tableName="PREFERENCE")
public class DbPreferenceInfo extends Model implements PreferenceValue {

	private static final long serialVersionUID = -6843534205189744862L;
	
	/** 설정항목 이름 */
	private String name;
	/** 설정값 */
	private String value;
	
	/**
	 * 기본 생성자
	 */
	public DbPreferenceInfo() {
		
	}
	
	/**
	 * 생성자
	 * @param name	설정항목 이름
	 * @param value	설정값
	 */
	public DbPreferenceInfo(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	/**
	 * 설정값 반환
	 */
	@Override
	public String get() {
		return value;
	}
	
	/**
	 * 설정값 변경
	 */
	@Override
	final public void set(String newValue) {
		if (null == newValue) {
			newValue = "";
		}
		if (!newValue.equals(value)) {
			value = newValue.trim();
			reset();
		}
	}
	
	/**
	 * 설정값 저장
	 */
	@Override
	final public void reset() {
		if (AppUtils.isTomcatDeployed()) {
			save();
		}
	}
	
	/**
	 * 설정 타입 반환
	 * @return	{@link PreferenceType#APPLICATION} 또는 {@link PreferenceType#USER}
	 */
	public PreferenceType getType() {
		String typeName;
		if (null == (typeName = (String)getAttribute("TYPE"))) {
			return PreferenceType.APPLICATION;
		}
		return PreferenceType.valueOf(typeName);
	}
	
	/**
	 * 설정 타입 변경
	 * @param type	{@link PreferenceType#APPLICATION} 또는 {@link PreferenceType#USER}
	 */
	final public void setType(PreferenceType type) {
		setAttribute("TYPE", type.toString());
	}
	
	/**
	 * 설정값 존재 여부
	 */
	@Override
	final public boolean isSet() {
		return StringUtils.isNotBlank(value);
	}

	/**
	 * @return true, 설정값이 "true"
	 */
	@Override
	public boolean getBoolean() {
		return "true".equals(get());
	}
	
	@Override
	public boolean isTrue() {
		return this.getBoolean();
	}

	@Override
	public boolean isFalse() {
		return !this.getBoolean();
	}
	
	@Override
	public Integer getInteger() {
		return new Integer(get());
	}
	
	public Long getLong() {
		return new Long(get());
	}
	
	/**
	 * 설정된 디렉토리 반환
	 * 디렉토리가 없으면 생성
	 * @return	디렉토리
	 */
	@Override
	public File getDirectory() {
		File file = null;
		if (!(file = new File(value)).exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	/**
	 * 설정된 디렉토리 아래의 하위 디렉토리 반환
	 * 없으면 생성
	 * @param child	하위 디렉토리명
	 */
	@Override
	final public File getFile(String child) {
		File file = null;
		if (!(file = new File(value, child)).exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	@Override
	public JsonObject getJsonObject() {
		String json;
		if (StringUtils.isNotBlank(json = get())) {
			return new JsonParser(json).asObject();
		}
		return null;
	}
	
	@Override
	final public void setJsonObject(JsonObject jsonObject) {
		String json = "";
		if (null != jsonObject) {
			json = jsonObject.toJson();
		}
		if (!json.equals(value)) {
			value = json;
			reset();
		}
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
