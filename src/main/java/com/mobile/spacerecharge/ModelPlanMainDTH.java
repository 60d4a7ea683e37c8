/*
 * Same shape as ModelPlanMain but typed for ModelPlanSubDTH: a category name with its plan list,
 * returned as the same reference that was set and null until set.
 */
package com.mobile.spacerecharge;

import java.util.List;

public class ModelPlanMainDTH {
	
	private String category;
	private List<ModelPlanSubDTH> plandetails;
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public List<ModelPlanSubDTH> getPlandetails() {
		return plandetails;
	}
	public void setPlandetails(List<ModelPlanSubDTH> plandetails) {
		this.plandetails = plandetails;
	}

}
