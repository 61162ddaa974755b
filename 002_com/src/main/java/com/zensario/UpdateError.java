package com.zensario;

/**
 * The Enum UpdateError.
 */
public enum UpdateError {
	
	/**
	 * Software Update 작업 디렉토리가 비정상입니다.
	 */
	SOFTWARE_UPDATE_WORK_DIRECTORY,
	
	/**
	 * 이 Major Update 는 지원하지 않습니다.
	 */
	UNSUPPORTED_MAJOR_UPDATE,
	
	/**
	 * Java 업데이트는 자동으로 지원하지 않습니다. 
	 */
	UNSUPPORTED_JAVA_UPDATE,
}
