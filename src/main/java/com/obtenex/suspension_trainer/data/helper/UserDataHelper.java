/*
 * Holds the auth token and user in memory and mirrors each to its own file through FileUtils. The
 * getters read the file only while the cached value is null, and the save methods update the cache
 * and the file together.
 */
package com.obtenex.suspension_trainer.data.helper;

import android.content.Context;

import com.obtenex.suspension_trainer.data.model.AuthToken;
import com.obtenex.suspension_trainer.data.model.User;
import com.obtenex.suspension_trainer.utils.FileUtils;

import javax.inject.Inject;

public class UserDataHelper implements IUserDataHelper {
    private static final String USER_DATA_FILE_NAME = "user_data_file";
    private static final String AUTH_TOKEN_FILE_NAME = "auth_token_file";
    private Context mContext;

    private User mUser = null;
    private AuthToken mToken;

    @Inject
    public UserDataHelper(Context context) {
        mContext = context;
    }

    @Override
    public void saveAuthToken(AuthToken authToken) {
        mToken = authToken;
        FileUtils.saveData(mContext, AUTH_TOKEN_FILE_NAME, authToken);
    }

    @Override
    public AuthToken getAuthToken() {
        // If nothing is saved, the file is read again on every call until a token is found or
        // saved.
        if (mToken == null) {
            mToken = (AuthToken) FileUtils.getSavedData(mContext, AUTH_TOKEN_FILE_NAME, AuthToken.class);
        }
        return mToken;
    }

    @Override
    public void saveUserData(User user) {
        mUser = user;
        FileUtils.saveData(mContext, USER_DATA_FILE_NAME, user);
    }

    @Override
    public User getUserData() {
        if (mUser == null) {
            mUser = (User) FileUtils.getSavedData(mContext, USER_DATA_FILE_NAME, User.class);
        }
        // Never returns null: with nothing saved, a new User is returned and cached, but it is not
        // written to file until saveUserData.
        if (mUser == null) {
            mUser = new User();
        }
        return mUser;
    }
}
