// Stand-in for the Facebook SDK: the token of a signed-in Facebook account, here the account's
// e-mail and the permissions granted.
package com.facebook;

import java.util.Set;

public final class AccessToken {
    private final String account;
    private final Set<String> permissions;

    public AccessToken(String account, Set<String> permissions) {
        this.account = account;
        this.permissions = permissions;
    }

    String getAccount() {
        return account;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
