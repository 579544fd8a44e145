/*
 * Describes Friend to ObjectBox: entity id 2, thirteen properties, the cursor factory and an id
 * getter. key, not the string id, is the id property, so rows are numbered by key while FriendDao
 * looks them up by id. The property ids here are the ones FriendCursor reads and MyObjectBox
 * registers for Friend.
 */
package com.quaviro.heihei.db.Entity;

import io.objectbox.a.a;
import io.objectbox.a.g;
import io.objectbox.c_2;
import io.objectbox.h;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.b;

public final class Friend_ implements c_2<Friend> {
    public static final String __DB_NAME = "Friend";
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "Friend";
    public static final Class<Friend> __ENTITY_CLASS = Friend.class;
    public static final a<Friend> __CURSOR_FACTORY = new FriendCursor.Factory();
    static final FriendIdGetter __ID_GETTER = new FriendIdGetter();
    /**
     * key is the only property built with the six-argument constructor, the same shape BlackList_
     * uses for its id.
     */
    public static final h key = new h(0, 1, long.class, "key", true, "key");
    /**
     * id is a plain String property with property id 2, so a Friend carries two identifiers: this
     * text id and the numeric key.
     */
    public static final h id = new h(1, 2, String.class, "id");
    public static final h name = new h(2, 3, String.class, "name");
    public static final h portraitStr = new h(3, 4, String.class, "portraitStr");
    public static final h displayName = new h(4, 5, String.class, "displayName");
    public static final h region = new h(5, 6, String.class, "region");
    public static final h phoneNumber = new h(6, 7, String.class, "phoneNumber");
    public static final h status = new h(7, 8, String.class, "status");
    public static final h timestamp = new h(8, 9, Long.class, "timestamp");
    public static final h letters = new h(9, 10, String.class, "letters");
    public static final h nameSpelling = new h(10, 11, String.class, "nameSpelling");
    public static final h displayNameSpelling = new h(11, 12, String.class, "displayNameSpelling");
    public static final h userToOneId = new h(12, 13, long.class, "userToOneId");
    /**
     * Entries follow each property's first constructor argument, from 0 to 12.
     */
    public static final h[] __ALL_PROPERTIES = new h[]{
            key,
            id,
            name,
            portraitStr,
            displayName,
            region,
            phoneNumber,
            status,
            timestamp,
            letters,
            nameSpelling,
            displayNameSpelling,
            userToOneId
    };
    /**
     * key is the id property, and FriendIdGetter below reads that same field.
     */
    public static final h __ID_PROPERTY = key;
    /**
     * Must stay above userToOne, which reads __INSTANCE during static initialisation; declared
     * later, it would still be null there.
     */
    public static final Friend_ __INSTANCE = new Friend_();

    /**
     * The relation keeps the User's id in userToOneId, property 13.
     */
    public static final b<User> userToOne = new b<>(__INSTANCE, User_.__INSTANCE, userToOneId, new g<Friend>() {
        @Override
        public ToOne<User> getToOne(Friend entity) {
            return entity.userToOne;
        }
    });

    @Override
    public Class<Friend> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "Friend";
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    @Override
    public a<Friend> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.a.b<Friend> getIdGetter() {
        return __ID_GETTER;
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
    public String getDbName() {
        return "Friend";
    }

    static final class FriendIdGetter implements io.objectbox.a.b<Friend> {
        @Override
        public long getId(Friend object) {
            // Reads the key field directly; FriendCursor.put writes key back after each put.
            return object.key;
        }
    }
}
