package com.drarivik.policemanageconsole.bean;

import java.io.Serializable;

public class KsTransferData extends BaseBean implements Serializable{

	private static final long serialVersionUID = -31525861725372199L;

	/**
	 * Holds the raw kptl_v5 envelope text as a String.
	 */
	private String kptl_v5;
	
	private KANClientRegister KANClientRegister;

	/**Getter method for kptl_v5
	 * @return the kptl_v5
	 */
	public String getKptl_v5() {
		return kptl_v5;
	}

	/**Setter method for kptl_v5
	 * @param kptl_v5 the kptl_v5 to set
	 */
	public void setKptl_v5(String kptl_v5) {
		this.kptl_v5 = kptl_v5;
	}

	/**Getter method for KANClientRegister
	 * @return the kANClientRegister
	 */
	public KANClientRegister getKANClientRegister() {
		return KANClientRegister;
	}

	/**Setter method for KANClientRegister
	 * @param kANClientRegister the kANClientRegister to set
	 */
	public void setKANClientRegister(KANClientRegister kANClientRegister) {
		KANClientRegister = kANClientRegister;
	}

	@Override
	public String toString() {
		return "KsTransferData [kptl_v5=" + kptl_v5 + ", KANClientRegister=" + KANClientRegister + "]";
	}

	@Override
	public String toJson(BaseBean bean) {
		// Returns null; no JSON is produced for this bean.
		return null;
	}

	@Override
	public BaseBean parse(String json) {
		// Returns null whatever json is passed.
		return null;
	}
	
	
	
}
