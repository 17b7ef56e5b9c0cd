package cz.garraro.numerist;

/** An abstract class to keep the state of an object.
 *  
 */
public abstract class Memento {
}
