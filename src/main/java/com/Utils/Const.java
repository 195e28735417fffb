/*
 * Collects the web-service endpoint addresses and a package string as compile-time constants for
 * the rest of the app.
 */
package com.Utils;

public class Const {

    public static final String URL="https://sys.fitness-club.example/api/webservice/my_workout";

    public static final String PKG="com.reviewandearn";
    public static final String MemberShip="https://sys.fitness-club.example/api/webservice/users_membership_details";
    public static final String Login="https://sys.fitness-club.example/api/webservice/users_login";
    public static final String DietURL="https://sys.fitness-club.example/api/webservice/my_diet";
    public static final String ChangePass="https://sys.fitness-club.example/api/webservice/change_password";
    /**
     * Ends with an empty id parameter, so callers append the member id directly to this string.
     */
    public static final String Get_Profile="https://fitness-portal.example/api/webservice/users_membership_details?id=";
    public static final String UpdateProfile="https://sys.fitness-club.example/api/webservice/update_profile_pic";
    /**
     * This and Get_Profile point to a different host from the other endpoints.
     */
    public static final String MeasurURL="https://fitness-portal.example/two/get_measurement_app/";

}
