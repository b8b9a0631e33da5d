package com.sellenex.lfgj.dao.DBdao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.lfgj.Utils.DbUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Works on the Community class of this package, not com.sellenex.lfgj.entity.Community.
 */
public class CommunitDao {

	// 使用单例模式
	public CommunitDao(Context context) {
		this.context = context;
		try {
			dao = DbUtils.getInstance(context).getDao(Community.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static CommunitDao cdao;

	/**
	 * Synchronized lazy creation; the first caller's context is kept and later ones are ignored.
	 */
	public synchronized static CommunitDao getInstance(Context context) {
		if (cdao == null) {
			cdao = new CommunitDao(context);
		}
		return cdao;
	}

	private Context context;
	private Dao<Community, Integer> dao;



	/**
	 * 增加一条记录
	 *
	 * @param pro
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int add(Community pro) throws SQLException {

		return dao.create(pro);
	}

	/**
	 * 删除一条记录
	 *
	 * @param pro
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int remove(Community pro) throws SQLException {

		return dao.delete(pro);
	}


	/**
	 * 更新一条记录
	 *
	 * @param pro
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int update(Community pro) throws SQLException {

		return dao.update(pro);
	}

	/**
	 * 所有的
	 *
	 * @return
	 * @throws SQLException
	 */
	public List<Community> queryAll() throws SQLException {
		return dao.queryForAll();

	}
	/**
	 * 按 address_id 查询
	 *
	 * @return
	 * @throws SQLException
	 */
	public List<Community> getCall(String id) throws SQLException {


		// Exact string match on the column; no match returns an empty list.
		return dao.queryForEq("address_id",id);
	}
	/**
	 * 按 room_id 查询
	 *
	 * @return
	 * @throws SQLException
	 */
	public List<Community> getall(String id) throws SQLException {


		return dao.queryForEq("room_id",id);
	}

	public List<Community> getmycommunity_id(String mycommunity_id) throws SQLException {


		return dao.queryForEq("mycommunity_id",mycommunity_id);
	}




	/**
	 * 查询默认的记录 (is_default 为 Y)
	 *
	 * @return
	 * @throws SQLException
	 */
	public List<Community> getCalls() throws SQLException {


		// Only the exact value "Y" counts as default; several flagged rows all come back, and none
		// gives an empty list.
		return dao.queryForEq("is_default","Y");
	}


	/**
	 * 删除一组记录
	 *
	 * @param pros
	 * @return 删除的记录数
	 * @throws SQLException
	 */
	public int remove(List<Community> pros) throws SQLException {

		return dao.delete(pros);
	}


	/**
	 * 清空, 删除全部记录
	 */
	public void clear() {
		try {
			// Deletes the rows just read; errors are printed, not thrown.
			dao.delete(dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
