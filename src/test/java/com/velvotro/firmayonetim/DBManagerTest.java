/*
 * Checks, under Robolectric, how DBManager matches, replaces and orders rows. Vehicles are looked
 * up by vehicleId but updated by local id, and a student is keyed by its route point and detail id
 * pair. A route's driver is replaced rather than added, boolean and numeric fields survive
 * storage, and lists come back newest insert first. Each test builds pojos with setters, writes
 * them through the insert methods and reads them back through the getters and the per-route
 * queries.
 */
package com.velvotro.firmayonetim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvotro.firmayonetim.pojo.Driver;
import com.velvotro.firmayonetim.pojo.Emergency;
import com.velvotro.firmayonetim.pojo.Notification;
import com.velvotro.firmayonetim.pojo.Route;
import com.velvotro.firmayonetim.pojo.Student;
import com.velvotro.firmayonetim.pojo.Vehicle;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store's rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    DBManager dbManager;

    @Before
    public void setUp() throws Exception {
        // Built before each test on Robolectric's application context.
        dbManager = new DBManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills every field the tests compare except the local id, which stays 0; the update check
     * below relies on that.
     */
    private Vehicle vehicle(int vehicleId, String code, int speed) {
        Vehicle vehicle = new Vehicle();
        vehicle.setVehicleId(vehicleId);
        vehicle.setVehicleCode(code);
        vehicle.setDepartmentName("Servis");
        vehicle.setPhone("05320000000");
        vehicle.setDeviceCode("DV");
        vehicle.setDate("17.12.2026 08:00");
        vehicle.setSpeed(speed);
        return vehicle;
    }

    @Test
    public void vehiclesAreFoundByVehicleIdAndUpdatedByLocalId() {
        dbManager.insertNewDataToVehicles(vehicle(12, "Cadde 01", 10));
        dbManager.insertNewDataToVehicles(vehicle(15, "Çamlık 02", 0));

        // Only the vehicle id decides: an empty code still finds vehicle 15, while 99 was never
        // inserted.
        assertTrue(dbManager.isVehicleExistInDB(vehicle(15, "", 0)));
        assertFalse(dbManager.isVehicleExistInDB(vehicle(99, "", 0)));

        // Looked up by vehicle id 12, the returned object also carries the local id the store gave
        // the row, which is why the update below lands.
        Vehicle stored = dbManager.getVehicleById(12);
        assertEquals("Cadde 01", stored.getVehicleCode());
        stored.setSpeed(64);
        dbManager.updateVehicle(stored);
        assertEquals(64, dbManager.getVehicleById(12).getSpeed());

        // A vehicle built from server data has no local id, so the update reaches no row.
        Vehicle fromServer = vehicle(15, "Çamlık 02", 30);
        dbManager.updateVehicle(fromServer);
        // Speed stays at the inserted 0, not the 30 of the object built from server data.
        assertEquals(0, dbManager.getVehicleById(15).getSpeed());

        // Newest insert first
        assertEquals(15, dbManager.getAllVehicles().get(0).getVehicleId());
        dbManager.deleteVehiclesTables();
        assertTrue(dbManager.getAllVehicles().isEmpty());
    }

    @Test
    public void aStudentIsUpdatedNotDuplicatedByItsRoutePointPair() {
        Student student = new Student();
        student.setStudentName("Ayşe Kaya");
        student.setPhoneNumber("05551110001");
        student.setRoutePointId(101);
        student.setRoutePointDetailId(1001);
        student.setRouteId(1);
        student.setMonday(true);
        dbManager.insertNewDataToStudents(student);

        Student again = new Student();
        again.setStudentName("Ayşe Kaya Yılmaz");
        again.setPhoneNumber("05551110009");
        again.setRoutePointId(101);
        again.setRoutePointDetailId(1001);
        again.setRouteId(1);
        again.setFriday(true);
        // The second copy has a new name and phone but the same point 101 and detail 1001, so it
        // counts as the stored student.
        assertTrue(dbManager.isStudentExistsInTable(again));
        // The update replaces every column, day flags included: Monday, set only on the first
        // copy, reads false afterwards.
        dbManager.updateStudent(again);

        Student otherPoint = new Student();
        otherPoint.setRoutePointId(101);
        otherPoint.setRoutePointDetailId(1002);
        // The same point 101 with detail 1002 is not found, so both ids take part in the match.
        assertFalse(dbManager.isStudentExistsInTable(otherPoint));

        ArrayList<Student> students = dbManager.getAllStudentsByRouteId(1);
        assertEquals(1, students.size());
        assertEquals("Ayşe Kaya Yılmaz", students.get(0).getStudentName());
        assertFalse(students.get(0).isMonday());
        assertTrue(students.get(0).isFriday());
        // A route with no students gives an empty list.
        assertTrue(dbManager.getAllStudentsByRouteId(2).isEmpty());
    }

    @Test
    public void routesKeepSchoolCoordinatesAndFlagAndTheirDriver() {
        Route route = new Route();
        route.setRouteId(1);
        route.setRouteName("Sabah Servisi");
        route.setStatus(1);
        route.setSchoolLat(41.0082);
        route.setSchoolLon(28.9784);
        route.setSchoolEnterEnabled(true);
        dbManager.insertNewDataToRoutes(route);
        Route second = new Route();
        second.setRouteId(2);
        second.setRouteName("Akşam Servisi");
        // The second route sets only its id and name, so its coordinates and flag stay at their
        // defaults.
        dbManager.insertNewDataToRoutes(second);

        ArrayList<Route> routes = dbManager.getAllRoutes();
        // Route 2, inserted last, comes first, and its unset flag reads false.
        assertEquals("Akşam Servisi", routes.get(0).getRouteName());
        assertFalse(routes.get(0).isSchoolEnterEnabled());
        // Delta 0: the coordinates must come back exactly as stored.
        assertEquals(41.0082, routes.get(1).getSchoolLat(), 0);
        assertEquals(28.9784, routes.get(1).getSchoolLon(), 0);
        assertTrue(routes.get(1).isSchoolEnterEnabled());

        Driver driver = new Driver();
        driver.setName("Ahmet Yılmaz");
        driver.setPhone("05329990001");
        driver.setVehicleCode("Cadde 01");
        driver.setRouteId(1);
        dbManager.insertNewDataToDrivers(driver);
        // The same route's driver from the server again, with another name: one row, new name.
        Driver changed = new Driver();
        changed.setName("Hasan Çelik");
        changed.setPhone("05329990009");
        changed.setVehicleCode("Cadde 01");
        changed.setRouteId(1);
        dbManager.insertNewDataToDrivers(changed);

        ArrayList<Driver> drivers = dbManager.getAllDriversByRouteId(1);
        // One row for route 1 holding the second insert's name, so insertNewDataToDrivers replaces
        // this driver rather than adding one.
        assertEquals(1, drivers.size());
        assertEquals("Hasan Çelik", drivers.get(0).getName());
        assertTrue(dbManager.getAllDriversByRouteId(2).isEmpty());
    }

    @Test
    public void emergencyFlagsRoundTripAndNotificationsComeNewestFirst() {
        Emergency emergency = new Emergency();
        emergency.setName("Ali Veli");
        emergency.setPhone("05551234567");
        emergency.setStartTime("07:00");
        emergency.setEndTime("18:00");
        emergency.setAcilUyariyiSMSIleYap(true);
        emergency.setOkulCikisindaYoklamaYapilmazsaUyar(true);
        emergency.setInmediSabahInmeyenleriUyar(true);
        emergency.setGuzergahDisiUyariSuresi(15);
        // Three flags and a duration of 15 are set; every other flag is left at its default.
        dbManager.insertNewDataToEmergency(emergency);

        Emergency stored = dbManager.getAllEmergencies().get(0);
        assertTrue(stored.isAcilUyariyiSMSIleYap());
        // Flags that were never set come back false.
        assertFalse(stored.isAcilUyariyiCagriIleYap());
        assertTrue(stored.isOkulCikisindaYoklamaYapilmazsaUyar());
        assertTrue(stored.isInmediSabahInmeyenleriUyar());
        assertFalse(stored.isInmediAksamInmeyenleriUyar());
        assertEquals(15, stored.getGuzergahDisiUyariSuresi());
        dbManager.deleteEmergencyTables();
        assertTrue(dbManager.getAllEmergencies().isEmpty());

        for (String content : new String[]{"ilk", "ikinci", "üçüncü"}) {
            Notification notification = new Notification();
            notification.setContent(content);
            notification.setInformationDate("17.12.2026 08:00");
            // All three carry the same information date, so the order checked below comes from
            // insertion, not from that date.
            dbManager.insertNewDataToNotification(notification);
        }
        ArrayList<Notification> notifications = dbManager.getAllNotifications();
        // Reverse of insertion: index 0 is the third insert, index 2 the first.
        assertEquals("üçüncü", notifications.get(0).getContent());
        assertEquals("ilk", notifications.get(2).getContent());
    }
}
