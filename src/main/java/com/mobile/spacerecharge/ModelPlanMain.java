/*
 * Groups a list of ModelPlanSub plans under one category name; getPlandetails returns the same
 * list that was set, or null before anything is set.
 */
package com.mobile.spacerecharge;

import java.util.List;

public class ModelPlanMain {
	
	private String category;
	private List<ModelPlanSub> plandetails;
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public List<ModelPlanSub> getPlandetails() {
		return plandetails;
	}
	public void setPlandetails(List<ModelPlanSub> plandetails) {
		this.plandetails = plandetails;
	}

}
