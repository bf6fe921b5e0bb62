package com.drarivik.policemanageconsole.bean;

import java.io.Serializable;

/**文件类型<br>*/
public class Category implements  Serializable{
	private static final long serialVersionUID = 2007682408925960404L;

	private String categoryName;
	private boolean isSelected = false;
	
	public Category(String categoryName, boolean isSelected) {
		this.categoryName = categoryName;
		this.isSelected = isSelected;
	}
	
	@Override
	public int hashCode() {
		// Only categoryName feeds the hash, matching equals, so isSelected can change without
		// moving a Category in a hash set.
		int result = categoryName.hashCode();
		return result * 29 + categoryName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}else if(obj == null){
			return false;
		}else if(!(obj instanceof Category)){
			return false;
		}
		Category category = (Category)obj;
		// Equality depends on the name alone; two entries that differ only in isSelected count as
		// duplicates. A null name throws here.
		if(!categoryName.equals(category.getCategoryName())){
			return false;
		}
		
	
		return true;
	}

	/**Getter method for category_name
	 * @return the categoryName
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**Setter method for category_name
	 * @param categoryName the categoryName to set
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**Getter method for isSelected
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**Setter method for isSelected
	 * @param isSelected the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		return "Category [categoryName=" + categoryName + ", isSelected=" + isSelected + "]";
	}
	
	

}
