package com.sellenex.lfgj.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.lfgj.Utils.DbUtils;
import com.sellenex.lfgj.entity.Notify;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Data access for Notify rows through one shared ORMLite Dao keyed by the Integer id.
 */
public class NotifyDao {

	// 使用单例模式
	public NotifyDao(Context context) {
		this.context = context;
		try {
			dao = DbUtils.getInstance(context).getDao(Notify.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static NotifyDao Ndao;

	/**
	 * Only the first call's context is used; synchronization keeps concurrent first calls from
	 * creating two instances.
	 */
	public synchronized static NotifyDao getInstance(Context context) {
		if (Ndao == null) {
			Ndao = new NotifyDao(context);
		}
		return Ndao;
	}

	private Context context;
	private Dao<Notify, Integer> dao;


	/**
	 * 增加一条记录
	 *
	 * @param no
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int add(Notify no) throws SQLException {

		return dao.create(no);
	}

	/**
	 * 删除一条记录
	 *
	 * @param no
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int remove(Notify no) throws SQLException {

		return dao.delete(no);
	}

	/**
	 * 更新一条记录
	 *
	 * @param no
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int update(Notify no) throws SQLException {

		return dao.update(no);
	}

	/**
	 * 查询全部记录
	 *
	 * @return 全部记录
	 * @throws SQLException
	 */
	public LinkedList<Notify> queryAll() throws SQLException {
		LinkedList<Notify> notify = new LinkedList<Notify>(dao.queryForAll());
		return notify;

	}

	/**
	 * 删除一组记录
	 *
	 * @param nos
	 * @return 删除的记录数
	 * @throws SQLException
	 */
	public int remove(List<Notify> nos) throws SQLException {

		return dao.delete(nos);
	}

	/**
	 * 获取全部未读通知的数量
	 *
	 * @return
	 */
	public int getCount() {
		List<Notify> nos = new ArrayList<Notify>();
		try {
			// Matches rows whose readed column equals the string "0"; a failed query leaves nos
			// empty, so 0 is returned.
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
			// Deletes exactly the rows read just before; errors are printed, not thrown.
			dao.delete(dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
