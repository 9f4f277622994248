package com.zalnera.liveplatform.ui.program;

/**
 * 节目列表监听器
 *
 */
public interface ProgramEmptyListener {

	/**
	 * 节目为空时
	 */
	public void onProgramEmpty();
	
	/**
	 * 删除了一个节目
	 */
	public void onDeleteProgram();
}
