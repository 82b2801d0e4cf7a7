/*
 * ActiveAndroid row for a saved passenger: a required, unique fio and an optional photo string.
 * The empty constructor lets the library build rows when loading.
 */
package ru.seltatro.digitaltickets.data.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Passenger")
public class Passenger extends Model {

    @Column
    public String photo;

    @Column(notNull = true, unique = true)
    public String fio;

    public Passenger() { }

    public Passenger(String fio){
        this.fio = fio;
    }

    public Passenger(String fio, String photo){
        this.fio = fio;
        this.photo = photo;
    }
}
