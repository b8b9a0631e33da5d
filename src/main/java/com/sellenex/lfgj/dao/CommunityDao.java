package com.sellenex.lfgj.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.lfgj.Utils.DbUtils;
import com.sellenex.lfgj.entity.Community;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Data access for the Community table through one shared ORMLite Dao keyed by the Integer id.
 */
public class CommunityDao {

	// 使用单例模式
	public CommunityDao(Context context) {
		this.context = context;
		try {
			// If getDao fails, dao stays null and every later call throws NullPointerException.
			dao = DbUtils.getInstance(context).getDao(Community.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static CommunityDao Ndao;

	/**
	 * Synchronized so concurrent first calls build one instance; only the first caller's context
	 * is kept, later arguments are ignored.
	 */
	public synchronized static CommunityDao getInstance(Context context) {
		if (Ndao == null) {
			Ndao = new CommunityDao(context);
		}
		return Ndao;
	}

	private Context context;
	private Dao<Community, Integer> dao;


	/**
	 * 增加一条记录
	 *
	 * @param no
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int add(Community no) throws SQLException {

		return dao.create(no);
	}

	/**
	 * 删除一条记录
	 *
	 * @param no
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int remove(Community no) throws SQLException {

		return dao.delete(no);
	}

	/**
	 * 更新一条记录
	 *
	 * @param no
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int update(Community no) throws SQLException {

		return dao.update(no);
	}

	/**
	 * 查询全部记录
	 *
	 * @return 全部记录
	 * @throws SQLException
	 */
	public LinkedList<Community> queryAll() throws SQLException {
		LinkedList<Community> notify = new LinkedList<Community>(dao.queryForAll());
		return notify;

	}

	/**
	 * 删除一组记录
	 *
	 * @param nos
	 * @return 删除的记录数
	 * @throws SQLException
	 */
	public int remove(List<Community> nos) throws SQLException {

		return dao.delete(nos);
	}

	/**
	 * 获取全部未读记录的数量
	 *
	 * @return
	 */
	public int getCount() {
		// Starts empty so a failed query gives a count of 0 instead of an exception.
		List<Community> nos = new ArrayList<Community>();
		try {
			nos = dao.queryForEq("readed", "0");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nos.size();
	}

	/**
	 * 清空, 删除全部记录
	 */
	public void clear() {
		try {
			// Reads every row, then deletes that list; on failure the rows stay and only a stack
			// trace is printed.
			dao.delete(dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
