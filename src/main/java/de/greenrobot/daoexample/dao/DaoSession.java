/*
 * Builds a session on one SQLite database with a single UserDao. The DAO's config comes from the
 * map entry for UserDao.class and is given the identity scope type before the DAO is created and
 * registered for User.
 */
package de.greenrobot.daoexample.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.a.AbstractDao;
import de.greenrobot.a.AbstractDaoSession;
import de.greenrobot.a.b.IdentityScopeType;
import de.greenrobot.a.c.DaoConfig;
import de.greenrobot.daoexample.model.User;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;

    private final UserDao userDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for UserDao.class; otherwise get returns null and the
        // a() call throws NullPointerException.
        userDaoConfig = daoConfigMap.get(UserDao.class).a();
        userDaoConfig.a(type);

        userDao = new UserDao(userDaoConfig, this);

        registerDao(User.class, userDao);
    }
    
    public void clear() {
        userDaoConfig.b().a();
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
