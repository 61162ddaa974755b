/*
 * Lets a JNDI-defined Tomcat DBCP pool take its connection URL, user name and password from
 * FilePreference in encrypted form. The base factory first builds the BasicDataSource from the
 * resource definition. Each of the three stored values that is not blank is then decrypted with
 * LicenseCodec and replaces the configured one.
 */
package com.zensario.base.server;

import com.zensario.base.domain.FilePreference;
import com.zensario.base.tool.security.LicenseCodec;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;

import org.apache.commons.lang3.StringUtils;
import org.apache.tomcat.dbcp.dbcp2.BasicDataSource;
import org.apache.tomcat.dbcp.dbcp2.BasicDataSourceFactory;

public class EncryptedDataSourceFactory extends BasicDataSourceFactory {

    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws java.sql.SQLException {
        // create an instance using the factory in the base class
        Object instance = super.getObjectInstance(obj, name, nameCtx, environment);
        // The base factory returns null for a reference it does not handle, and that null is
        // passed on unchanged.
        if (instance == null) {
            return null;
        }

        // decode connection info
        BasicDataSource appDataSource = (BasicDataSource) instance;
        String url = FilePreference.getEncryptedUrl();
        // A blank stored value leaves the setting from the resource definition in place. The
        // username and password checks below follow the same rule.
        if (StringUtils.isNoneBlank(url)) {
            appDataSource.setUrl(LicenseCodec.decryptText(url));
        }
        String username = FilePreference.getEncryptedUsername();
        if (StringUtils.isNoneBlank(username)) {
            appDataSource.setUsername(LicenseCodec.decryptText(username));
        }
        String password = FilePreference.getEncryptedPassword();
        if (StringUtils.isNoneBlank(password)) {
            appDataSource.setPassword(LicenseCodec.decryptText(password));
        }

        return instance;
    }
}
