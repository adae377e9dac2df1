/*
 * Plain bean for one provision, with getters and setters and no logic. List searches fill only the
 * id, name, number and highlighted content. ProvisionProvider.GetModel fills the head fields and
 * the paragraphs, and KnowledgeProvider.GetModel fills the id, name, number, effective date and
 * paragraphs. Any field that is not filled stays null, or 0 for Status.
 */
package com.quanotec.data;

import java.util.List;

public class ProvisionModel {
	
	private String id;
	public String getId() {
		return id;
	}
	public void setId(String value) {
		this.id = value;
	}
	
	private String ProvisionNo;
	public String getProvisionNo() {
		return ProvisionNo;
	}
	public void setProvisionNo(String value) {
		this.ProvisionNo = value;
	}
	
	private String ProvisionName;
	public String getProvisionName() {
		return ProvisionName;
	}
	
	public void setProvisionName(String value) {
		this.ProvisionName = value;
	}
	
	/**
	 * Matching excerpt from list searches; the detail fetch does not set it.
	 */
	private String HighLighterContent;
	public String getHighLighterContent() {
		return HighLighterContent;
	}
	
	public void setHighLighterContent (String value) {
		HighLighterContent = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private String BasicCategory;
	public String getBasicCategory() {
		return BasicCategory;
	}
	public void setBasicCategory(String value) {
		this.BasicCategory = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private String TransactionType;
	public String getTransactionType() {
		return TransactionType;
	}
	public void setTransactionType(String value) {
		this.TransactionType = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private String Industry;
	public String getIndustry() {
		return Industry;
	}
	public void setIndustry(String value) {
		this.Industry = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private int Status;
	/**
	 * Read from the reply as an int. ProvisionDetailView colours the status name after the title
	 * only when this equals 3, and shows the plain title otherwise.
	 */
	public int getStatus() {
		return Status;
	}
	public void setStatus(int value) {
		this.Status = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private String StatusString;
	/**
	 * Display name of the status, shown in its own field and, for status 3, also in brackets after
	 * the title.
	 */
	public String getStatusString() {
		return StatusString;
	}
	public void setStatusString(String value) {
		this.StatusString = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private String IssueDate;
	/**
	 * The three dates are held as display strings already converted by the provider, not as date
	 * objects.
	 */
	public String getIssueDate() {
		return IssueDate;
	}
	public void setIssueDate(String value) {
		this.IssueDate = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private String EffectiveDate;
	public String getEffectiveDate() {
		return EffectiveDate;
	}
	public void setEffectiveDate(String value) {
		this.EffectiveDate = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private String ExpirationDate;
	public String getExpirationDate() {
		return ExpirationDate;
	}
	public void setExpirationDate(String value) {
		this.ExpirationDate = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private String Agency;
	public String getAgency() {
		return Agency;
	}
	public void setAgency(String value) {
		this.Agency = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private String Region;
	public String getRegion() {
		return Region;
	}
	public void setRegion(String value) {
		this.Region = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private String LegalEffect;
	public String getLegalEffect() {
		return LegalEffect;
	}
	public void setLegalEffect(String value) {
		this.LegalEffect = value;
	}
	
	// 该值供 ProvisionProvider.GetModel() 方法获取
	private String Description;
	public String getDescription() {
		return Description;
	}
	public void setDescription(String value) {
		this.Description = value;
	}

	// 该值供 ProvisionProvider.GetModel() 方法获取
	private List<String> Paragraphs;
	/**
	 * Each entry is one paragraph's content; ProvisionDetailView passes each one through
	 * Util.parseHtmlTag before showing it.
	 */
	public List<String> getParagraphs() {
		return Paragraphs;
	}
	public void setParagraphs(List<String> paragraphs) {
		this.Paragraphs = paragraphs;
	}
}
