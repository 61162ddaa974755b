package com.zensario.base.domain;

import com.zensario.base.tool.license.LicenseCodec;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class Password extends VersionedModel implements Serializable {

    private static final long serialVersionUID = -9028097950675583603L;

    public static void deleteByUser(User user) {
        WhereCondition condition = new WhereCondition();
        condition.equalTo("USER_ID", user.getId());
        EntityDao.deleteWhere(Password.class, condition);
    }

    private String password;

    public String getPassword() {
        return password;
    }

    public final void setValue(String aValue) {
        password = LicenseCodec.sha1Hash(aValue);
    }

    public final boolean checkPassword(String aPassword) {
        if (StringUtils.isNotEmpty(password) && password.equals(LicenseCodec.sha1Hash(aPassword))) {
            return true;
        }
        return false;
    }
}
