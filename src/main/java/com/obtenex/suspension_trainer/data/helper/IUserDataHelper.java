/*
 * Stores and returns the auth token and user data. DataManager treats a saved token as having a
 * user.
 */
package com.obtenex.suspension_trainer.data.helper;

import com.obtenex.suspension_trainer.data.model.AuthToken;
import com.obtenex.suspension_trainer.data.model.User;

public interface IUserDataHelper {

    void saveAuthToken(AuthToken authToken);

    AuthToken getAuthToken();

    void saveUserData(User user);

    User getUserData();
}
