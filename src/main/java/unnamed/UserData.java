/*
 * Private fields exposed through getters only; unset fields read as null for strings and 0 for
 * isNew and juji_id.
 */
package unnamed;

/** The device's user: isNew is 1 on the day it was created; juji_id is the drama a new user starts with. */
public class UserData {
    private String uid;
    private int isNew;
    private long juji_id;
    private String phone;
    private String nick;

    public String getUid() { return uid; }
    public int getIsNew() { return isNew; }
    public long getJuji_id() { return juji_id; }
    public String getPhone() { return phone; }
    public String getNick() { return nick; }
}
