/*
 * Three outcomes of checking one runtime permission: granted, denied, or undeclared.
 */
package com.sellenex.lfgj.activity.runtimepermissions;

enum Permissions {
	GRANTED,    //表示授予了该权限
	DENIED,     //表示拒绝了该权限
	NOT_FOUND   //表示该权限并没有在Androidmanifext.xml文件中声明
}
