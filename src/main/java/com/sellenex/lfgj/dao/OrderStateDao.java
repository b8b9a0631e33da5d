package com.sellenex.lfgj.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.sellenex.lfgj.Utils.DbUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Data access for OrderStateBean rows, which also hold the stored mobile phone number.
 */
public class OrderStateDao {

	// 使用单例模式
	public OrderStateDao(Context context) {
		this.context = context;
		try {
			dao = DbUtils.getInstance(context).getDao(OrderStateBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static OrderStateDao Ndao;

	/**
	 * Synchronized lazy creation; the context of the first call is kept for good.
	 */
	public synchronized static OrderStateDao getInstance(Context context) {
		if (Ndao == null) {
			Ndao = new OrderStateDao(context);
		}
		return Ndao;
	}

	private Context context;
	private Dao<OrderStateBean, Integer> dao;


	/**
	 * 增加一条记录
	 *
	 * @param no
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int add(OrderStateBean no) throws SQLException {

		return dao.create(no);
	}

	/**
	 * 删除一条记录
	 *
	 * @param no
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int remove(OrderStateBean no) throws SQLException {

		return dao.delete(no);
	}

	/**
	 * 更新一条记录
	 *
	 * @param no
	 * @return ormlite 返回 1 表示成功
	 * @throws SQLException
	 */
	public int update(OrderStateBean no) throws SQLException {

		return dao.update(no);
	}

	/**
	 * 查询全部记录
	 *
	 * @return 全部记录
	 * @throws SQLException
	 */
	public LinkedList<OrderStateBean> queryAll() throws SQLException {
		LinkedList<OrderStateBean> notify = new LinkedList<OrderStateBean>(dao.queryForAll());
		return notify;

	}

	/**
	 * 删除一组记录
	 *
	 * @param nos
	 * @return 删除的记录数
	 * @throws SQLException
	 */
	public int remove(List<OrderStateBean> nos) throws SQLException {

		return dao.delete(nos);
	}

	/**
	 * 获取 order_state 为 0 的记录数量
	 *
	 * @return
	 */
	public int getCount() {
		List<OrderStateBean> nos = new ArrayList<OrderStateBean>();
		try {
			// Matches order_state equal to the string "0"; on a query failure nos stays empty and
			// the count is 0.
			nos = dao.queryForEq("order_state", "0");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nos.size();
	}

	/**
	 * 取第一条记录的手机号, 没有记录时返回 null
	 */
	public String getMobilePhone() {
		List<OrderStateBean> nos = new ArrayList<OrderStateBean>();
		String s= null;
		try {
			// No ordering is requested, so the first row is whichever row the database returns
			// first.
			nos = dao.queryForAll();
			Log.d("this is phone",nos.size()+"");
			// Guards get(0) on an empty table; s then stays null, as it does when the query fails.
			if (!nos.isEmpty()) {
				s = nos.get(0).getMobile_phone();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 清空, 删除全部记录
	 */
	public void clear() {
		try {
			// Deletes the rows just read; errors are printed and the table is left as it was.
			dao.delete(dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
