/*
 * Describes the BlackList entity to ObjectBox: its name, entity id 1, five properties as h
 * descriptors, and the factory and id getter that BlackListCursor uses. The property numbers here
 * agree with the BlackList block in MyObjectBox. BlackListDao builds its queries from the userId
 * field declared here.
 */
package com.quaviro.heihei.db.Entity;

import io.objectbox.a.a;
import io.objectbox.a.g;
import io.objectbox.c_2;
import io.objectbox.h;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.b;

public final class BlackList_ implements c_2<BlackList> {
    public static final String __DB_NAME = "BlackList";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "BlackList";
    public static final Class<BlackList> __ENTITY_CLASS = BlackList.class;
    public static final a<BlackList> __CURSOR_FACTORY = new BlackListCursor.Factory();
    static final BlackListIdGetter __ID_GETTER = new BlackListIdGetter();
    /**
     * The first number of each h matches its position in __ALL_PROPERTIES and the second is its
     * property id. For example, id sits at index 0 with property id 1, and userToOneId at index 4
     * with property id 5.
     */
    public static final h id = new h(0, 1, long.class, "id", true, "id");
    public static final h userId = new h(1, 2, String.class, "userId");
    public static final h status = new h(2, 3, String.class, "status");
    public static final h timestamp = new h(3, 4, Long.class, "timestamp");
    public static final h userToOneId = new h(4, 5, long.class, "userToOneId");
    public static final h[] __ALL_PROPERTIES = new h[]{
            id,
            userId,
            status,
            timestamp,
            userToOneId
    };
    public static final h __ID_PROPERTY = id;
    /**
     * userToOne below passes __INSTANCE. Static fields initialise in order, so this must stay
     * above it, or it would still be null there.
     */
    public static final BlackList_ __INSTANCE = new BlackList_();

    /**
     * Links BlackList to User through the userToOneId property; the anonymous getter hands back
     * each entity's ToOne field.
     */
    public static final b<User> userToOne = new b<>(__INSTANCE, User_.__INSTANCE, userToOneId, new g<BlackList>() {
        @Override
        public ToOne<User> getToOne(BlackList entity) {
            return entity.userToOne;
        }
    });

    @Override
    public Class<BlackList> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Returns the literal rather than __ENTITY_NAME, and getDbName does the same, so renaming
        // the entity means changing each of these strings.
        return "BlackList";
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public a<BlackList> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.a.b<BlackList> getIdGetter() {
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
        return "BlackList";
    }

    /**
     * Reads the id through getId(), the same value BlackListCursor.put writes back with setId.
     */
    static final class BlackListIdGetter implements io.objectbox.a.b<BlackList> {
        @Override
        public long getId(BlackList object) {
            return object.getId();
        }
    }
}
