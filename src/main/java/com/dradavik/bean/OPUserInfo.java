/*
 * Keeps the signed-in user's profile, session data and app flags in shared preferences through
 * ShareDataUtils, as static get/set pairs on one preferences file. Each pair must use the same key
 * string, or a read misses what was written. The password is the one value transformed before
 * storage: setPassword stores a salted PBKDF2 hash and isPassword recomputes it from the stored
 * salt to check typed input.
 */
package com.dradavik.bean;

import android.content.Context;
import android.util.Base64;

import com.dradavik.delivery.ShareDataUtils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class OPUserInfo {

  public static void setLoginFingerPrintEnabled(Context context,boolean enabled)
    {
        ShareDataUtils.setSharedBooleanData(context,"OpenPortSP","finger_print_login_enabled",enabled);
    }

    public static boolean isLoginFingerPrintEnabled(Context context)
    {
        return ShareDataUtils.getSharedBooleanData(context,"OpenPortSP","finger_print_login_enabled");
    }

    public static void setUserLoginInfo(Context context,String userLoginInfo)
    {
        ShareDataUtils.setSharedStringData(context,"OpenPortSP","user_login_info",userLoginInfo);
    }

    public static String getUserLoginInfo(Context context)
    {
        return ShareDataUtils.getSharedStringData(context,"OpenPortSP","user_login_info");
    }


    public static void setDcUser(Context context,boolean isDcUser)
    {
        ShareDataUtils.setSharedBooleanData(context,"OpenPortSP","isDcUser",isDcUser);
    }

    public static boolean isDcUser(Context context)
    {
        return ShareDataUtils.getSharedBooleanData(context,"OpenPortSP","isDcUser");
    }

    public static void setUserName(Context context,String userName)
    {
        ShareDataUtils.setSharedStringData(context,"OpenPortSP","userName",userName);
    }

    public static String getUserName(Context context)
    {
        return ShareDataUtils.getSharedStringData(context,"OpenPortSP","userName");
    }

    public static void setRole(Context context,String role)
    {
        ShareDataUtils.setSharedStringData(context,"OpenPortSP","role",role);
    }

    public static String getRole(Context context)
    {
        return ShareDataUtils.getSharedStringData(context,"OpenPortSP","role");
    }

    public static void setPhoneNumber(Context context,String phoneNumber)
    {
        ShareDataUtils.setSharedStringData(context,"OpenPortSP","phoneNumber",phoneNumber);
    }

    public static String getPhoneNumber(Context context)
    {
        return ShareDataUtils.getSharedStringData(context,"OpenPortSP","phoneNumber");
    }

    public static void setEmailAddress(Context context,String emailAddress)
    {
        ShareDataUtils.setSharedStringData(context,"OpenPortSP","emailAddress",emailAddress);
    }

    public static String getEmailAddress(Context context)
    {
        return ShareDataUtils.getSharedStringData(context,"OpenPortSP","emailAddress");
    }

    /** The password is kept as "salt:hash", never as typed. */
    public static void setPassword(Context context,String password)
    {
        // A new random 16-byte salt on every call, so saving the same password twice stores
        // different text; 16 bytes encode to 24 Base64 characters.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // NO_WRAP keeps the salt on one line with no trailing newline, so it splits cleanly later
        // and hashPassword decodes it back to the same bytes.
        String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);
        // The Base64 alphabet has no colon, so this separator is the only one in the stored value
        // of a 24-character salt, a colon and a 44-character hash.
        ShareDataUtils.setSharedStringData(context,"OpenPortSP","password",saltText + ":" + hashPassword(password, saltText));
    }

    public static boolean isPassword(Context context,String password)
    {
        // Splitting yields the salt then the hash; a stored value of any other shape, such as an
        // empty string that splits to a single element, makes the length test fail and returns
        // false instead of throwing.
        String[] stored = getPassword(context).split(":");
        // Reuses the stored salt, so the hashes match only when the typed password equals the one
        // given to setPassword.
        return stored.length == 2 && stored[1].equals(hashPassword(password, stored[0]));
    }

    private static String hashPassword(String password,String salt)
    {
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key gives 32 bytes, 44 Base64
            // characters; changing any of these makes every stored password fail isPassword.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                    password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Turns the checked exception into an unchecked one, so callers of setPassword and
            // isPassword need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the stored salt-and-hash text, not the password the user typed.
     */
    public static String getPassword(Context context)
    {
        return ShareDataUtils.getSharedStringData(context,"OpenPortSP","password");
    }


    public static void setSessionExpiredDate(Context context,String sessionExpiredDate)
    {
        // Stored as the given text; nothing here parses or checks the date.
        ShareDataUtils.setSharedStringData(context,"OpenPortSP","expires",sessionExpiredDate);
    }

    public static String getSessionExpiredDate(Context context)
    {
        return ShareDataUtils.getSharedStringData(context,"OpenPortSP","expires");
    }


    public static void setToken(Context context,String token)
    {
        // Stored as given; getToken returns the same string.
        ShareDataUtils.setSharedStringData(context,"OpenPortSP","token",token);
    }

    public static String getToken(Context context)
    {
        return ShareDataUtils.getSharedStringData(context,"OpenPortSP","token");
    }


    public static void setUserId(Context context,String userId)
    {
        ShareDataUtils.setSharedStringData(context,"OpenPortSP","userId",userId);
    }

    public static String getUserId(Context context)
    {
        return ShareDataUtils.getSharedStringData(context,"OpenPortSP","userId");
    }

    /**
     * The JSON text is stored unparsed; callers parse what getSensorTagProfile returns.
     */
    public static void setSensorTagProfile(Context context,String json)
    {
        ShareDataUtils.setSharedStringData(context,"OpenPortSP","sensortag_profile", json);
    }

    public static String getSensorTagProfile(Context context)
    {
        return ShareDataUtils.getSharedStringData(context,"OpenPortSP","sensortag_profile");
    }

    public static void setWalletDisplayed(Context context,boolean displayed)
    {
        ShareDataUtils.setSharedBooleanData(context,"OpenPortSP","fiat_wallet_displayed",displayed);
    }

    public static boolean isWalletDisplayed(Context context)
    {
        return ShareDataUtils.getSharedBooleanData(context,"OpenPortSP","fiat_wallet_displayed");
    }

    public static void setPasswordJustChanged(Context context,boolean pjc)
    {
        // Saved under the short key "pjc", which isPasswordJustChanged reads.
        ShareDataUtils.setSharedBooleanData(context,"OpenPortSP","pjc",pjc);
    }

    public static boolean isPasswordJustChanged(Context context)
    {
        return ShareDataUtils.getSharedBooleanData(context,"OpenPortSP","pjc");
    }

    public static void setLastSearchKeyword(Context context,String lastSearchKeyword)
    {
        ShareDataUtils.setSharedStringData(context,"OpenPortSP","last_search_keyword",lastSearchKeyword);
    }

    public static String getLastSearchKeyword(Context context)
    {
        return ShareDataUtils.getSharedStringData(context,"OpenPortSP","last_search_keyword");
    }
}
