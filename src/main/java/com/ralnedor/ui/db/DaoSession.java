/*
 * greenDAO session that owns one DAO for each of CacheMuluDb, Slides, NoteDB and ChannelItem, all
 * bound to one SQLiteDatabase. The constructor copies each DAO's configuration from the shared map
 * and gives the copy its own identity scope of the requested type. It then builds the DAO on that
 * copy and registers it under its entity class, so the base session can route generic calls. clear
 * empties those identity scopes.
 */
package com.ralnedor.ui.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cacheMuluDbDaoConfig;
    private final DaoConfig slidesDaoConfig;
    private final DaoConfig noteDBDaoConfig;
    private final DaoConfig channelItemDaoConfig;

    private final CacheMuluDbDao cacheMuluDbDao;
    private final SlidesDao slidesDao;
    private final NoteDBDao noteDBDao;
    private final ChannelItemDao channelItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope is not shared with other sessions
        // built from the same map. The map must hold an entry for each of the four DAO classes, or
        // get returns null and clone throws.
        cacheMuluDbDaoConfig = daoConfigMap.get(CacheMuluDbDao.class).clone();
        cacheMuluDbDaoConfig.initIdentityScope(type);

        slidesDaoConfig = daoConfigMap.get(SlidesDao.class).clone();
        slidesDaoConfig.initIdentityScope(type);

        noteDBDaoConfig = daoConfigMap.get(NoteDBDao.class).clone();
        noteDBDaoConfig.initIdentityScope(type);

        channelItemDaoConfig = daoConfigMap.get(ChannelItemDao.class).clone();
        channelItemDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, and each one receives
        // this session.
        cacheMuluDbDao = new CacheMuluDbDao(cacheMuluDbDaoConfig, this);
        slidesDao = new SlidesDao(slidesDaoConfig, this);
        noteDBDao = new NoteDBDao(noteDBDaoConfig, this);
        channelItemDao = new ChannelItemDao(channelItemDaoConfig, this);

        // Registration keys each DAO by its entity class, so AbstractDaoSession methods can pick
        // the DAO from an entity's type.
        registerDao(CacheMuluDb.class, cacheMuluDbDao);
        registerDao(Slides.class, slidesDao);
        registerDao(NoteDB.class, noteDBDao);
        registerDao(ChannelItem.class, channelItemDao);
    }
    
    public void clear() {
        // Drops cached entities only. Database rows are untouched, and the next load reads them
        // again.
        cacheMuluDbDaoConfig.getIdentityScope().clear();
        slidesDaoConfig.getIdentityScope().clear();
        noteDBDaoConfig.getIdentityScope().clear();
        channelItemDaoConfig.getIdentityScope().clear();
    }

    public CacheMuluDbDao getCacheMuluDbDao() {
        return cacheMuluDbDao;
    }

    public SlidesDao getSlidesDao() {
        return slidesDao;
    }

    public NoteDBDao getNoteDBDao() {
        return noteDBDao;
    }

    public ChannelItemDao getChannelItemDao() {
        return channelItemDao;
    }

}
