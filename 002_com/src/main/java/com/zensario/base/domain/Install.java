/*
 * Runs first-time setup from collected form values. install fixes the order: directory settings,
 * then license parsing and module start-up, then per-setting paths and the domain URL, then the
 * admin account, then font files. License set-up calls BaseApplicationLoader.initialize before
 * parsing. Font copying writes into the font directory setting.
 */
package com.zensario.base.domain;

import com.zensario.base.AppModule;
import com.zensario.base.BaseApplicationLoader;
import com.zensario.base.RequestContext;
import com.zensario.base.license.License;
import com.zensario.base.tool.license.LicenseCodec;
import com.zensario.util.AppEnvironment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

public class Install {
	private final String FONT_RESOURCE_DIR = "/web/resource/font";

	private String domainUrl;
	private String baseDirType;
	private String typedBaseDir;
	private String backupDirType;
	private String typedBackupDir;
	private String userid;
	private String name;
	private String email;
	private String password;
	private String licenseText;

	/**
	 * baseDirType and backupDirType must be non-null here, since several steps call equals on
	 * them.
	 */
	public final void install() {
		configureDirectories();
		applyLicense();
		configureDomain();
		createAdminUser();
		installFonts();
	}

	private void configureDirectories() {
		// Set up the directory locations based on user input
		if (baseDirType.equals("default")) {
			AppSettings.dbDir.save();
		} else {
			AppSettings.dbDir.setValue(AppEnvironment.canonicalPath(typedBaseDir));
		}

		if (backupDirType.equals("default")) {
			AppSettings.backupDir.save();
		} else {
			AppSettings.backupDir.setValue(AppEnvironment.canonicalPath(typedBackupDir));
		}
	}

	private void applyLicense() {
		new BaseApplicationLoader().initialize();

		final License license = LicenseCodec.parseLicense(licenseText);
		license.saveLicense(licenseText);

		// The module named by the license is started only inside a servlet container.
		if (AppEnvironment.isServletContainer()) {
			final AppModule module = license.getApplication();
			module.initialize();
		}
	}

	private void configureDomain() {
		if (!baseDirType.equals("default")) {
			final String basePath = AppEnvironment.canonicalPath(typedBaseDir);
			for (final Setting setting : (Collection<Setting>) AppSettings.getAllSettings()) {
				if (setting instanceof StringPreference) {
					// Each string setting is placed under the custom base. For base /data/app, a
					// setting printed as BACKUP_DIR becomes backup_dir, then backup, giving
					// /data/app/backup.
					final String lowerName = setting.toString().toLowerCase().replaceAll("_dir", "");
					setting.setValue(basePath + "/" + lowerName);
				}
			}
		}

		AppSettings.setDomainUrl(domainUrl);
	}

	private void installFonts() {
		if (AppEnvironment.isServletContainer()) {
			// Copy font files from the resource directory to the font directory
			final File font = new File(AppEnvironment.getHomeDirectoryProperty() + FONT_RESOURCE_DIR);
			// Only regular files ending in .ttf are copied; subfolders and other files are
			// skipped.
			for (final File file : font.listFiles()) {
				if (file.isFile() && file.getName().endsWith(".ttf")) {
					copyFile(file);
				}
			}
		}
	}

	private static void copyFile(final File source) {
		BufferedOutputStream output = null;
		BufferedInputStream stream = null;
		try {
			final File destination = new File(AppSettings.fontDir.getDirectory(), source.getName());
			output = new BufferedOutputStream(new FileOutputStream(destination));

			stream = new BufferedInputStream(new FileInputStream(source));
			int ch;
			// Copies one byte at a time through buffered streams. An IOException becomes an
			// unchecked exception, and both streams are closed in finally either way.
			while ((ch = stream.read()) != -1) {
				output.write(ch);
			}
		} catch (final IOException e) {
			throw new RuntimeException();
		} finally {
			AppEnvironment.context.closeQuietly(output);
			AppEnvironment.context.closeQuietly(stream);
		}
	}

	private void createAdminUser() {
		final User user = new User();
		user.setValue(userid);
		user.setName(name);
		user.setEmail(email);
		user.setStatus(UserStatus.ACTIVE);
		user.setLocale(RequestContext.getLocale());
		// The admin always gets ADMIN; book installs add EDITOR and WRITER, and visual installs
		// add VISUAL.
		user.setRoles(new Role[] { Role.ADMIN });
		if (AppEnvironment.hasBookProduct()) {
			user.addRoles(Role.EDITOR, Role.WRITER);
		}
		if (AppEnvironment.hasVisualProduct()) {
			user.addRoles(new Role[] { Role.VISUAL });
		}
		user.save2();

		// The password is attached only after save2 has stored the user.
		final Password passwd = new Password();
		passwd.setValue(password);
		user.setPassword(passwd);
	}

	private Password buildPassword() {
		final Password passwd = new Password();
		passwd.setValue(password);
		return passwd;
	}
}
