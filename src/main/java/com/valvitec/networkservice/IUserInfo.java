/*
 * Account operations dispatched from HTTPManager: login, registration, profile and password
 * changes, head photo upload and download, and the per-user milepost. The head photo download gets
 * the app's files directory as its target.
 */
package com.valvitec.networkservice;

import com.valvitec.domainmodel.MModifyPwd;
import com.valvitec.domainmodel.MUser;

import java.io.File;

public interface IUserInfo {
    public boolean login(MUser user);

    public boolean modifyHeadPhoto(int token, String headphoto);

    public boolean register(MUser user);

    public boolean getHeadPhoto(MUser user, File path);

    public boolean updateProfile(MUser user);

    public boolean forgetPassword(String username);

    public boolean modifyPassword(MModifyPwd modifyPwd);

    public boolean getUserMilepost(MUser user);
    
}
