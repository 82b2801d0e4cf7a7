/*
 * Holds the signed-in user's session values and app-wide flags in static fields. init fills the
 * token, login, balance and default passenger name from UserService and PassengerService storage,
 * and App calls it at startup and on restart.
 */
package ru.seltatro.digitaltickets;

import java.util.UUID;

import ru.seltatro.digitaltickets.api.models.user.Remote_ActionsCollection;
import ru.seltatro.digitaltickets.modules.passenger.PassengerService;
import ru.seltatro.digitaltickets.modules.user.UserService;

public class Globals {

    /**
     * The digitaltickets.server system property overrides the default base. Callers such as
     * GetUrlRules append paths directly, so an override needs a trailing slash.
     */
    public static String GetUrlServer(){
        return  System.getProperty("digitaltickets.server", "https://tickets.example/");
    }

    public static String GetUrlRules(){
        return GetUrlServer() + "Api/User/GetRule/?platform=android";
    }


    static public UUID userToken=null;
    static public String userLogin=null;
    static public float userBalance=0.0f;
    static public String userEmail=null;
    static public boolean  skipedSyncInPreload=false;
    static public boolean  wrongApiVersion = false;
    static public Remote_ActionsCollection actions;
    static public int minAddMoneySum = 1;

    static public String defaultFIO;
    static public int  apiVersion=0;



    public static void init() {
        String token = UserService.getStoredToken();
        if(token != null) {
            userToken = UUID.fromString(token);
        }
        userLogin = UserService.getStoredLastLogin();
        userBalance = UserService.getStoredLastBalance();

        defaultFIO = PassengerService.Companion.getStoredFIOLast();
    }
}
