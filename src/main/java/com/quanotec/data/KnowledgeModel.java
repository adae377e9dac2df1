/*
 * Extends the provision bean with knowledge-point fields and a list of related provisions, so one
 * type holds either a knowledge point or a provision search hit.
 */
package com.quanotec.data;

import java.util.List;

public class KnowledgeModel extends ProvisionModel {
	
	/**
	 * getId and setId override the base class pair, so both use this field rather than the
	 * inherited one.
	 */
	private String id;
	public String getId() {
		return id;
	}
	public void setId(String value) {
		this.id = value;
	}
	
	private String KnowledgePointName;
	public String getKnowledgePointName() {
		return KnowledgePointName;
	}
	public void setKnowledgePointName(String value) {
		this.KnowledgePointName = value;
	}
	
	private String DatePublished;
	public String getDatePublished() {
		return DatePublished;
	}
	public void setDatePublished(String value) {
		this.DatePublished = value;
	}
	
	private String AuxiliaryKeyword;
	public String getAuxiliaryKeyword() {
		return AuxiliaryKeyword;
	}
	public void setAuxiliaryKeyword(String value) {
		// Semicolons become spaces and then the ends are trimmed: "a;b;" gives "a b " and then "a
		// b". A null value throws NullPointerException.
		this.AuxiliaryKeyword = value.replace(";", " ").trim();
	}
	
	private String Type;
	public String getType() {
		return Type;
	}
	public void setType(String value) {
		this.Type = value;
	}
	
	private List<ProvisionModel> Provisions;
	public List<ProvisionModel> getProvisions () {
		return Provisions;
	}
	public void setProvisions(List<ProvisionModel> provisions) {
		this.Provisions = provisions;
	}
}
