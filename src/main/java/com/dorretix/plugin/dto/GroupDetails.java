/*
 * Holds a group's id, type, name, admin, membership flags and member ids, and converts them to and
 * from three text forms. toString and fromString use a JSON object whose groupUsers is a JSON
 * array. toJsonString and fromJsonString use a JSON object whose groupUsers is a colon-joined
 * string. The two convert methods read a '#', '&' and ':' delimited message body. Parsing fills
 * the object in place, so a failed parse leaves earlier fields updated and later fields as they
 * were.
 */
package com.dorretix.plugin.dto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetails {
    private int id;
    private int grpType;
    private String name;
    private int admin;
    private int isJoined;
    private int canSendMsgs;
    private int canCreateTrn;
    /**
     * users, usersArray and usersString hold the same member ids in three forms. setUsers,
     * setUsersArray(Object) and fromJsonString refill all three together. setUsersArray(JSONArray)
     * and setUsersString each replace only their own field and leave the other two as they were.
     */
    private int[] users;
    private JSONArray usersArray;
    private String usersString;

    public JSONArray getUsersArray(){
        return this.usersArray;
    }

    /**
     * Builds the JSONArray and the joined string from the ids, e.g. {5, 12, 7} gives "5:12:7". It
     * does not assign this.users; setUsers does that first. An empty array sets usersString to an
     * empty string.
     */
    public void setUsersArray(int[] users){
        this.usersArray = new JSONArray();
        this.usersString = "";
        for(int i = 0; i < users.length; i++){
            this.usersArray.put(users[i]);
            if(i == 0){
                this.usersString = "" + users[i];
            }
            else {
                this.usersString = this.usersString + ":" + users[i];
            }
        }
    }

    /**
     * fromString calls this overload because JSONObject.get returns Object. The value must be a
     * JSONArray of integers, and users and usersString are rebuilt from it, e.g. [5,12,7] gives
     * {5,12,7} and "5:12:7". If an element is not an int, getInt throws and the exception is
     * printed; users is then only partly filled and usersString holds the ids joined so far.
     */
    public void setUsersArray(Object users){
        try {
            this.usersArray = (JSONArray) users;
            this.users = new int[this.usersArray.length()];
            this.usersString = "";
            for(int i = 0; i < this.usersArray.length(); i++){
                this.users[i] = this.usersArray.getInt(i);
                if(i == 0){
                    this.usersString = "" + this.users[i];
                }
                else {
                    this.usersString = this.usersString + ":" + this.users[i];
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGrpType() {
        return grpType;
    }

    public void setGrpType(int grpType) {
        this.grpType = grpType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getIsJoined() {
        return isJoined;
    }

    public void setIsJoined(int isJoined) {
        this.isJoined = isJoined;
    }

    public int getCanSendMsgs() {
        return canSendMsgs;
    }

    public void setCanSendMsgs(int canSendMsgs) { this.canSendMsgs = canSendMsgs; }

    public int getCanCreateTrn() {
        return canCreateTrn;
    }

    public void setCanCreateTrn(int canCreateTrn) { this.canCreateTrn = canCreateTrn; }

    public int[] getUsers() {
        return users;
    }

    /**
     * Stores the given array itself, then derives usersArray and usersString from it through the
     * int[] overload.
     */
    public void setUsers(int[] users) {
        this.users = users;
        this.setUsersArray(users);
    }

    /**
     * Replaces only usersArray. users and usersString are left untouched, so afterwards they can
     * disagree with it.
     */
    public void setUsersArray(JSONArray usersArray) {
        this.usersArray = usersArray;
    }

    public String getUsersString() {
        return usersString;
    }

    public void setUsersString(String usersString) {
        this.usersString = usersString;
    }

    /**
     * Writes groupUsers as a JSON array and omits isJoined, canSendMsg and canCreateTrn.
     * fromString reads this form, which is why it defaults those three.
     */
    public String toString(){
        JSONObject json = new JSONObject();

        try {
            json.put("groupId", this.getId());
            json.put("grpType", this.getGrpType());
            json.put("groupName", this.getName());
            json.put("groupAdmin", this.getAdmin());
            json.put("groupUsers", this.getUsersArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reads groupUsers as a JSON array. isJoined, canSendMsg and canCreateTrn keep their current
     * values when absent, and every other key is required. The first missing key
     * throws JSONException, which is printed, and fields after it keep their previous values.
     */
    public void fromString(String groupData){
        try {
            JSONObject json = new JSONObject(groupData);
            this.setId(json.getInt("groupId"));
            this.setGrpType(json.getInt("grpType"));
            this.setName(json.getString("groupName"));
            this.setAdmin(json.getInt("groupAdmin"));
            this.setIsJoined(json.optInt("isJoined", this.getIsJoined()));
            this.setCanSendMsgs(json.optInt("canSendMsg", this.getCanSendMsgs()));
            this.setCanCreateTrn(json.optInt("canCreateTrn", this.getCanCreateTrn()));
            this.setUsersArray(json.get("groupUsers"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a body of the form prefix#id&admin&ids, where ids are separated by colons and text
     * before the first '#' is ignored. For "x#12&5&5:12:7" it sets id 12, admin 5 and users
     * {5,12,7}. The name comes from msg.getGroupName(), and grpType and the flags keep their
     * values. The body needs at least three '&' parts, and any non-numeric part makes parseInt
     * throw NumberFormatException, which is not caught here.
     */
    public void convertGroupMessageToGroupDetails(Message msg){
        String[] data = msg.getMessage().split("#");
        String[] groupData = data[1].split("&");
        String[] usersData = groupData[2].split(":");

        this.setId(Integer.parseInt(groupData[0]));
        this.setName(msg.getGroupName());
        this.setAdmin(Integer.parseInt(groupData[1]));
        int[] usersArray = new int[usersData.length];
        for(int i=0; i<usersData.length; i++){
            usersArray[i] = Integer.parseInt(usersData[i]);
        }
        this.setUsers(usersArray);
    }

    /**
     * Parses exactly like convertGroupMessageToGroupDetails, with the same splits, the same fields
     * set and the same exceptions.
     */
    public void convertMessageToGroupDetails(Message msg){
        String[] data = msg.getMessage().split("#");
        String[] groupData = data[1].split("&");
        String[] usersData = groupData[2].split(":");

        this.setId(Integer.parseInt(groupData[0]));
        this.setName(msg.getGroupName());
        this.setAdmin(Integer.parseInt(groupData[1]));
        int[] usersArray = new int[usersData.length];
        for(int i=0; i<usersData.length; i++){
            usersArray[i] = Integer.parseInt(usersData[i]);
        }
        this.setUsers(usersArray);
    }

    public static final String PRIVATE_GROUP = "Private";
    public static final int PRIVATE_GROUP_ID = 1;
    public static final String PUBLIC_GROUP = "Public";
    public static final int PUBLIC_GROUP_ID = 2;

    public static final String PRIVATE_GROUP_TYPE = "Private";
    public static final int PRIVATE_GROUP_TYPE_ID = 1;
    public static final String PUBLIC_GROUP_FORUM_TYPE = "Forum";
    public static final int PUBLIC_GROUP_FORUM_TYPE_ID = 2;
	public static final String PUBLIC_GROUP_OFFICIAL_ACCOUNT_TYPE = "Official Account";
    public static final int PUBLIC_GROUP_OFFICIAL_ACCOUNT_TYPE_ID = 3;
    public static final String PROXIMITY_GROUP_TYPE = "Proximity";
    public static final int PROXIMITY_GROUP_TYPE_ID = 4;

    /**
     * Maps the exact, case-sensitive names "Private" to 1 and "Public" to 2. Any other string
     * gives 0, e.g. "private" gives 0, and a null argument throws NullPointerException from
     * equals.
     */
    public static int getEquivalantGroupID(String grpType){
        int grpId = 0;
        if(grpType.equals(PRIVATE_GROUP)){
            grpId = PRIVATE_GROUP_ID;
        }
        else if(grpType.equals(PUBLIC_GROUP)){
            grpId = PUBLIC_GROUP_ID;
        }
        return grpId;
    }

    /**
     * Writes every field and puts groupUsers as the colon string, e.g. "5:12:7", rather than an
     * array. fromJsonString reads this form and requires every key written here.
     */
    public String toJsonString(){
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", this.getId());
            json.put("grpType", this.getGrpType());
            json.put("groupName", this.getName());
            json.put("groupAdmin", this.getAdmin());
            json.put("isJoined", this.getIsJoined());
            json.put("canSendMsg", this.getCanSendMsgs());
            json.put("canCreateTrn", this.getCanCreateTrn());
            json.put("groupUsers", this.getUsersString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Every key is required. The first missing or mistyped key throws JSONException, which is
     * printed, and the fields after it keep their previous values.
     */
    public void fromJsonString(String groupData){
        try {
            JSONObject json = new JSONObject(groupData);
            this.setId(json.getInt("groupId"));
            this.setGrpType(json.getInt("grpType"));
            this.setName(json.getString("groupName"));
            this.setAdmin(json.getInt("groupAdmin"));
            this.setIsJoined(json.getInt("isJoined"));
            this.setCanSendMsgs(json.getInt("canSendMsg"));
            this.setCanCreateTrn(json.getInt("canCreateTrn"));
            this.setUsersString(json.getString("groupUsers"));

            // An empty groupUsers means no members. usersArray and usersString are rebuilt from
            // the parsed ids.
            String[] usersData = this.getUsersString().isEmpty() ? new String[0] : this.getUsersString().split(":");
            this.users = new int[usersData.length];
            // A non-numeric id throws NumberFormatException, which the JSONException catch below
            // does not handle.
            for(int i=0; i<usersData.length; i++) {
                this.users[i] = Integer.parseInt(usersData[i]);
            }
            this.setUsersArray(this.users);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
