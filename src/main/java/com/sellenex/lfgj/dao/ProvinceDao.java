package com.sellenex.lfgj.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.lfgj.Utils.DbUtils;
import com.sellenex.lfgj.entity.Province;

import java.sql.SQLException;
import java.util.List;

/**
 * Data access for Province rows through one shared ORMLite Dao keyed by the Integer id.
 */
public class ProvinceDao {

	// 使用单例模式
	public ProvinceDao(Context context) {
		this.context = context;
		try {
			dao = DbUtils.getInstance(context).getDao(Province.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static ProvinceDao cdao;

	/**
	 * Synchronized lazy creation; only the first caller's context is ever used.
	 */
	public synchronized static ProvinceDao getInstance(Context context) {
		if (cdao == null) {
			cdao = new ProvinceDao(context);
		}
		return cdao;
	}

	private Context context;
	private Dao<Province, Integer> dao;



	/**
	 * 增加一条记录
	 *
	 * @param pro
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int add(Province pro) throws SQLException {

		return dao.create(pro);
	}

	/**
	 * 删除一条记录
	 *
	 * @param pro
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int remove(Province pro) throws SQLException {

		return dao.delete(pro);
	}


	/**
	 * 更新一条记录
	 *
	 * @param pro
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int update(Province pro) throws SQLException {

		return dao.update(pro);
	}

	/**
	 * 所有的
	 *
	 * @return
	 * @throws SQLException
	 */
	public List<Province> queryAll() throws SQLException {
		return dao.queryForAll();

	}
	/**
	 * 按 region_id 查询
	 *
	 * @return
	 * @throws SQLException
	 */
	public List<Province> getCalls(String id) throws SQLException {


		// Exact match of region_id against id; no match gives an empty list, and the query error
		// is passed on to the caller.
		return dao.queryForEq("region_id",id);
	}



	/**
	 * 删除一组记录
	 *
	 * @param pros
	 * @return 删除的记录数
	 * @throws SQLException
	 */
	public int remove(List<Province> pros) throws SQLException {

		return dao.delete(pros);
	}


	/**
	 * 清空, 删除全部记录
	 */
	public void clear() {
		try {
			// Reads every row, then deletes that list; a failure is only printed.
			dao.delete(dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
