package c.a.b.b.z;

/**
 * Adds no members and behaves exactly as its superclass.
 */
public class h extends c.a.b.b.k.a.a_2 {

}
