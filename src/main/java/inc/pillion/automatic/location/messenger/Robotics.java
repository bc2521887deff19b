package inc.pillion.automatic.location.messenger;

/**
 * One stored sharing run: the destination name and the flag, which is also the request code of
 * the run's two alarms.
 */
public class Robotics {

	private int id;
	private String name;
	private int flag;

	public Robotics() {
	}

	public Robotics(String name, int flag) {
		this.name=name;
		this.flag=flag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id=id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name=name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag=flag;
	}
}
