/*
 * Describes the User entity to ObjectBox: its names, its entity number, one h per stored field,
 * and the id getter and cursor factory. UserCursor copies each h's id into its __ID_ constants
 * when the class loads and passes __INSTANCE to its base class. The overridden methods at the end
 * each return one of the static constants unchanged. The first constructor argument of each h runs
 * from 0 to 40 in declaration order, but the second one does not follow that order.
 */
package com.quaviro.heihei.db.Entity;

import io.objectbox.a.a;
import io.objectbox.a.b;
import io.objectbox.c_2;
import io.objectbox.h;

/**
 * Properties for entity "User". Can be used for QueryBuilder and for referencing DB names.
 */
public final class User_ implements c_2<User> {

    /**
     * The two names are separate constants, returned by getDbName and getEntityName respectively,
     * so one can differ from the other without changing either method.
     */
    public static final String __DB_NAME = "User";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "User";

    public static final Class<User> __ENTITY_CLASS = User.class;

    /**
     * One shared factory: getCursorFactory returns this instance, and each createCursor call
     * builds a new UserCursor over the given transaction, cursor handle and store.
     */
    public static final a<User> __CURSOR_FACTORY = new UserCursor.Factory();

    /** Internal ID getter. Do not use. */
    static final UserIdGetter __ID_GETTER = new UserIdGetter();

    /**
     * It holds no state of its own, so this single instance serves every UserCursor that is
     * created.
     */
    public final static User_ __INSTANCE = new User_();

    /**
     * Only this entry passes the extra true and name arguments, and __ID_PROPERTY points at it; it
     * is typed long, and every other entry is String.
     */
    public final static h id = new h(0, 1, long.class, "id", true, "id");

    public final static h userid = new h(1, 2, String.class, "userid");

    /**
     * Status, Ability, Incom and Point break the run of second arguments with 42, 39, 40 and 41.
     * Because UserCursor reads each entry's id field instead of repeating numbers, it needs no
     * edit when such values change.
     */
    public final static h Status = new h(2, 42, String.class, "Status");

    public final static h Icon = new h(3, 4, String.class, "Icon");

    public final static h Nickname = new h(4, 5, String.class, "Nickname");

    public final static h Sex = new h(5, 6, String.class, "Sex");

    public final static h Age = new h(6, 7, String.class, "Age");

    public final static h Height = new h(7, 8, String.class, "Height");

    public final static h Chest = new h(8, 9, String.class, "Chest");

    public final static h Hobby = new h(9, 10, String.class, "Hobby");

    public final static h Job = new h(10, 11, String.class, "Job");

    public final static h Ability = new h(11, 39, String.class, "Ability");

    public final static h Txtsign = new h(12, 12, String.class, "Txtsign");

    public final static h Voicesign = new h(13, 13, String.class, "Voicesign");

    public final static h City = new h(14, 14, String.class, "City");

    public final static h Birthday = new h(15, 15, String.class, "Birthday");

    public final static h Charm = new h(16, 16, String.class, "Charm");

    public final static h Incom = new h(17, 40, String.class, "Incom");

    public final static h Point = new h(18, 41, String.class, "Point");

    public final static h Wealth = new h(19, 17, String.class, "Wealth");

    public final static h Follow = new h(20, 18, String.class, "Follow");

    public final static h Fans = new h(21, 19, String.class, "Fans");

    public final static h Vorates = new h(22, 20, String.class, "Vorates");

    public final static h Vostatus = new h(23, 21, String.class, "Vostatus");

    public final static h Voicecalltime = new h(24, 22, String.class, "Voicecalltime");

    public final static h Virates = new h(25, 23, String.class, "Virates");

    public final static h Vistatus = new h(26, 24, String.class, "Vistatus");

    public final static h Videocalltime = new h(27, 25, String.class, "Videocalltime");

    public final static h Chatstatus = new h(28, 26, String.class, "Chatstatus");

    public final static h Chatforbid = new h(29, 27, String.class, "Chatforbid");

    public final static h Isauth = new h(30, 28, String.class, "Isauth");

    public final static h Isdate = new h(31, 29, String.class, "Isdate");

    public final static h Ismarital = new h(32, 30, String.class, "Ismarital");

    public final static h Isfollow = new h(33, 31, String.class, "Isfollow");

    public final static h Isvip = new h(34, 32, String.class, "Isvip");

    public final static h Vipexpired = new h(35, 33, String.class, "Vipexpired");

    public final static h Ispay = new h(36, 34, String.class, "Ispay");

    public final static h Callpraise = new h(37, 35, String.class, "Callpraise");

    public final static h Callsuccesrate = new h(38, 36, String.class, "Callsuccesrate");

    public final static h Secretphoto = new h(39, 37, String.class, "Secretphoto");

    public final static h Secretvideo = new h(40, 38, String.class, "Secretvideo");

    /**
     * The entries are in the same order as their first constructor arguments, 0 to 40, so an
     * entry's position in this array equals that number. getAllProperties returns this same array,
     * not a copy.
     */
    @SuppressWarnings("unchecked")
    public final static h[] __ALL_PROPERTIES = new h[]{
            id,
            userid,
            Status,
            Icon,
            Nickname,
            Sex,
            Age,
            Height,
            Chest,
            Hobby,
            Job,
            Ability,
            Txtsign,
            Voicesign,
            City,
            Birthday,
            Charm,
            Incom,
            Point,
            Wealth,
            Follow,
            Fans,
            Vorates,
            Vostatus,
            Voicecalltime,
            Virates,
            Vistatus,
            Videocalltime,
            Chatstatus,
            Chatforbid,
            Isauth,
            Isdate,
            Ismarital,
            Isfollow,
            Isvip,
            Vipexpired,
            Ispay,
            Callpraise,
            Callsuccesrate,
            Secretphoto,
            Secretvideo
    };

    /**
     * Same object as id, so comparing the two by reference gives true.
     */
    public final static h __ID_PROPERTY = id;

    @Override
    public Class<User> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public h[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public h getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public b<User> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public a<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the key straight from the public id field, so a null argument throws
     * NullPointerException. UserCursor.getId delegates here through __ID_GETTER, and getIdGetter
     * hands out the same instance.
     */
    static final class UserIdGetter implements b<User> {
        @Override
        public long getId(User object) {
            return object.id;
        }
    }

}
