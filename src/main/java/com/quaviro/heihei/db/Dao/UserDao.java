/*
 * Wraps an a_2<User> given at construction and forwards add, remove, find and list calls to it.
 * Every lookup by id matches through User_.userid, so findById and the String removers find users
 * by that text field, not by the numeric id the User model also declares.
 */
package com.quaviro.heihei.db.Dao;

import com.quaviro.heihei.db.Entity.User;
import com.quaviro.heihei.db.Entity.User_;

import io.objectbox.a_2;

import java.util.List;

/**
 * 用户表
 */
public class UserDao {

    private a_2<User> mUserDao;

    public UserDao(a_2<User> userDao) {
        mUserDao = userDao;
    }

    /**
     * 添加用户
     *
     * @param user
     */
    public long addUser(User user) {
        return mUserDao.b(user);
    }

    public void addUsers(List<User> users) {
        mUserDao.a(users);
    }

    public void removeUser(User user) {
        mUserDao.c(user);
    }

    public void removeUser(String userId) {
        // All users with that userid are gathered and passed on together; an unknown userid gives
        // an empty list.
        List<User> user = mUserDao.f().a(User_.userid, userId).b().c();
        mUserDao.b(user);
    }

    public void removeUsers(User... user) {
        mUserDao.a(user);
    }

    public void removeUsers(List<String> useridList) {
        for (String userId : useridList) {
            List<User> userList = mUserDao.f().a(User_.userid, userId).b().c();
            mUserDao.b(userList);
        }
    }

    /**
     * Returns the first match or null; the check covers a null result as well as an empty one.
     */
    public User findById(String id) {
        List<User> userList = mUserDao.f().a(User_.userid, id).b().c();
        if (null != userList && userList.size() > 0) {
            return userList.get(0);
        }
        return null;
    }

    public List<User> loadAll() {
        return mUserDao.f().b().c();
    }

    public void deleteAll() {
        mUserDao.e();
    }


}
