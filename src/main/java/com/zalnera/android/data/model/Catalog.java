/*
 * Holds one node of a media library navigation tree as a serializable bean: its own id, its
 * parent's id, a name, an optional remark, and direct and total counts of child nodes and child
 * videos. The nested Param carries the node id and display rank for a request, and
 * NoSuchCatalogFoundException reports a node that cannot be found. Two catalogs are equal when
 * their node ids match, and toString prints every field in a fixed bracketed form.
 */
package com.zalnera.android.data.model;

import java.io.Serializable;

/**
 * 媒体库导航树节点
 * 
 */
@SuppressWarnings("serial")
public class Catalog implements Serializable {

	/**
	 * Fixed stream version; changing it makes Catalog objects serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 请求参数
	 * 
	 */
	public static class Param {
		
		/**
		 * 导航树节点ID
		 */
		private int treeleftid = 0;
		
		/**
		 * 显示级别
		 */
		private int rank = 1;
		
		/**
		 * Both values are stored as given, with no range check on either the id or the rank.
		 */
		public Param(int treeleftid, int rank) {
			this.treeleftid = treeleftid;
			this.rank = rank;
		}
		
		public Param(int treeleftid) {
			// Delegates with rank 1, the same value as the field default, so both paths give the
			// same rank.
			this(treeleftid, 1);
		}
		
		/**
		 * 设置导航树节点ID
		 * 
		 * @param treeleftid
		 */
		public void setTreeleftid(int treeleftid) {
			this.treeleftid = treeleftid;
		}
		
		/**
		 * 获取导航树节点ID
		 * 
		 * @return
		 */
		public int getTreeleftid() {
			return this.treeleftid;
		}
		
		/**
		 * 设置显示级别
		 * 
		 * @param rank
		 */
		public void setRank(int rank) {
			this.rank = rank;
		}
		
		/**
		 * 获取显示级别
		 * 
		 * @return
		 */
		public int getRank() {
			return this.rank;
		}
		
	}

	/**
	 * 找不到对应导航树节点
	 * 
	 */
	public static class NoSuchCatalogFoundException extends Exception {
		
	}
	
	/**
	 * 导航树节点ID
	 */
	private int tlid;
	
	/**
	 * 父导航树节点ID
	 */
	private int father_tlid;
	
	/**
	 * 栏目名称
	 */
	private String name;
	
	/**
	 * 栏目说明
	 */
	private String remark;
	
	/**
	 * 直接子目录数量
	 */
	private int subtreeleft_count = 0;
	
	/**
	 * 子目录总数量
	 */
	private int subtreeleft_totalcount = 0;
	
	/**
	 * 子视频数量
	 */
	private int subv_count = 0;
	
	/**
	 * 子视频总数量
	 */
	private int subv_totalcount = 0;

	/**
	 * 设置导航树节点ID
	 * 
	 * @param tlid
	 */
	public void setTlid(int tlid) {
		this.tlid = tlid;
	}
	
	/**
	 * 获取导航树节点ID
	 * 
	 * @return
	 */
	public int getTlid() {
		return this.tlid;
	}
	
	/**
	 * 设置父导航树节点ID
	 * 
	 * @param fatherTlid
	 */
	public void setFatherTlid(int fatherTlid) {
		this.father_tlid = fatherTlid;
	}
	
	/**
	 * 获取父导航树节点ID
	 * 
	 * @return
	 */
	public int getFatherTlid() {
		return this.father_tlid;
	}
	
	/**
	 * 设置栏目名称
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 获取栏目名称
	 * 
	 * @return
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * 设置栏目说明
	 * 
	 * @param remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * 获取栏目说明
	 * 
	 * @return
	 */
	public String getRemark() {
		return this.remark;
	}
	
	/**
	 * 是否有栏目说明
	 * 
	 * @return
	 */
	public boolean hasRemark() {
		// Only null counts as having no remark, so an empty string still returns true and toString
		// prints it instead of "/".
		return this.remark != null ? true : false;
	}
	
	/**
	 * 设置直接子目录数量
	 * 
	 * @param subCatalogsCount
	 */
	public void setSubCatalogsCount(int subCatalogsCount) {
		this.subtreeleft_count = subCatalogsCount;
	}
	
	/**
	 * 获取直接子目录数量
	 * 
	 * @return
	 */
	public int getSubCatalogsCount() {
		return this.subtreeleft_count;
	}
	
	/**
	 * 是否有子目录
	 * @return
	 */
	public boolean hasSubCatalogs() {
		// Looks only at the direct child count and ignores the total count; any nonzero value,
		// even a negative one, reports children.
		return this.subtreeleft_count != 0 ? true : false;
	}
	
	/**
	 * 设置子目录总数量
	 * 
	 * @param totalSubCatalogsCount
	 */
	public void setTotalSubCatalogsCount(int totalSubCatalogsCount) {
		this.subtreeleft_totalcount = totalSubCatalogsCount;
	}
	
	/**
	 * 获取子目录总数量
	 * 
	 * @return
	 */
	public int getTotalSubCatalogsCount() {
		return this.subtreeleft_totalcount;
	}
	
	/**
	 * 设置子视频数量
	 * 
	 * @param subVideosAmount
	 */
	public void setSubVideosAmount(int subVideosAmount) {
		this.subv_count = subVideosAmount;
	}
	
	/**
	 * 获取子视频数量
	 * 
	 * @return
	 */
	public int getSubVideosAmount() {
		return this.subv_count;
	}
	
	/**
	 * 设置子视频总数量
	 * 
	 * @param totalSubVideosAmount
	 */
	public void setTotalSubVideosAmount(int totalSubVideosAmount) {
		this.subv_totalcount = totalSubVideosAmount;
	}
	
	/**
	 * 获取子视频总数量
	 * @return
	 */
	public int getTotalSubVideosAmount() {
		return this.subv_totalcount;
	}
	
	/**
	 * 与另一Catalog相等
	 * 
	 * @return
	 */
	public boolean equals(Catalog another) {
		// Only tlid is compared, so two nodes with different names but the same id are equal, and
		// a null argument gives false. The parameter type is Catalog, so a call made through an
		// Object reference resolves to Object.equals.
		return another != null && another.tlid == this.tlid;
	}
	
	@Override
	public String toString() {
		// For tlid 5, father 0, name "News", no remark and all counts 0, this gives "[(tlid, 5),
		// (father_tlid, 0), (name, News), (remark, /), (subtreeleft_count, 0),
		// (subtreeleft_totalcount, 0), (subv_count, 0), (subv_totalcount, 0)]". A null name prints
		// as "null".
		final StringBuilder entryBuilder = new StringBuilder();
		entryBuilder.append("[(tlid, ").append(this.getTlid()).append("), ")
				.append("(father_tlid, ").append(this.getFatherTlid()).append("), ")
				.append("(name, ").append(this.getName()).append("), ")
				.append("(remark, ").append(this.hasRemark() ? this.getRemark() : "/").append("), ")
				.append("(subtreeleft_count, ").append(this.getSubCatalogsCount()).append("), ")
				.append("(subtreeleft_totalcount, ").append(this.getTotalSubCatalogsCount()).append("), ")
				.append("(subv_count, ").append(this.getSubVideosAmount()).append("), ")
				.append("(subv_totalcount, ").append(this.getTotalSubVideosAmount()).append(")]");
		return entryBuilder.toString();
	}
	
}
