package com.zensario.base.domain;

import com.zensario.base.ApplicationLoader;
import com.zensario.base.BaseApplicationLoader;
import com.zensario.base.RequestContext;
import com.zensario.base.license.License;
import com.zensario.base.tool.security.LicenseCodec;
import com.zensario.html.component.HtmlTags;
import com.zensario.util.AppUtils;

/**
 * 설치 정보 모델
 */
public class Install {
	
	/** 도메인 URL */
	private String domainUrl;
	/** 데이터 설정 디렉토리 타입 */
	private String baseDirType;
	/** 데이터 설정 디렉토리 */
	private String typedBaseDir;
	/** 백업 설정 디렉토리 타입 */
	private String backupDirType;
	/** 백업 설정 디렉토리 */
	private String typedBackupDir;
	/** 관리자 아이디 */
	private String userid;
	/** 관리자 이름 */
	private String name;
	/** 관리자 이메일 */
	private String email;
	/** 관리자 비밀번호 */
	private String password;
	/** 사용권 텍스트 */
	private String licenseText;
	
	/**
	 * 기본 생성자
	 */
	public Install() {
		
	}
	
	/**
	 * 설치 진행
	 */
	final public void apply() {
		// 1. Apply base, backup settings
		if (baseDirType.equals("default")) {
			SystemSettings.dbDir.reset();
		}
		else {
			SystemSettings.dbDir.set(AppUtils.canonicalPath(typedBaseDir));
		}
		if (backupDirType.equals("default")) {
			SystemSettings.backupDir.reset();
		}
		else {
			SystemSettings.backupDir.set(AppUtils.canonicalPath(typedBackupDir));
		}
		
		// 2. Initialize base
		BaseApplicationLoader baseApplicationLoader = new BaseApplicationLoader();
		baseApplicationLoader.initialize();
		
		// 3. Parse & Save License
		License license = LicenseCodec.parseLicense(licenseText);
		license.save(licenseText);
		
		// 4. Initialize other applications
		if (AppUtils.isTomcatDeployed()) {
			ApplicationLoader applicationLoader = license.getApplicationLoader();
			applicationLoader.initialize();
		}
		
		// 5. Apply memory settings dir
		if (!baseDirType.equals("default")) {
			String baseDir = AppUtils.canonicalPath(typedBaseDir);
			for (PreferenceValue setting : SystemSettings.getAllSettings()) {
				if (setting instanceof MemoryPreference) {
					((MemoryPreference)setting).set(baseDir + "/" + setting.toString().toLowerCase().replaceAll("_dir", ""));
				}
			}
		}
		
		// 6. Apply DomainUrl
		SystemSettings.setDomainUrl(domainUrl);
		
		// 7. Save Admin user
		User user = new User();
		user.setUserid(userid);
		user.setName(name);
		user.setEmail(email);
		user.setType(UserStatus.ACTIVE);
		user.setLocale(RequestContext.getLocale());
		Role[] roles = new Role[]{Role.ADMIN};
		user.setRoles(roles);
		if (AppUtils.hasBookLicense()) user.addRoles(Role.EDITOR, Role.WRITER);
		if (AppUtils.hasVisualLicense()) user.addRoles(Role.VISUAL);
		user.save();
		Password pwd = new Password();
		pwd.setPassword(this.password);
		user.addElement(pwd);
		
		// 8. Copy fonts
		if (AppUtils.isTomcatDeployed()) new HtmlTags().copyFonts();
	}
}
