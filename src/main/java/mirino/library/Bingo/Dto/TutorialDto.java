/*
 * Value holder for one tutorial step: an image resource id, a description and an optional title,
 * which the shorter constructor sets to an empty string.
 */
package mirino.library.Bingo.Dto;

/**
 * DTO utilizado exclusivamente para el Tutorial de como jugar Bingo
 */
public class TutorialDto {
    public String Titulo;
	public String Descripcion;
	/**
	 * A value of -1 makes the tutorial page hide its image instead of loading it.
	 */
	public int Imagen;
	
	public TutorialDto (int Imagen, String Descripcion)
	{
        this.Descripcion             = Descripcion;
        this.Imagen                  = Imagen;
        this.Titulo                  = "";
	}

    public TutorialDto (int Imagen, String Descripcion, String Titulo)
    {
        this.Descripcion             = Descripcion;
        this.Imagen                  = Imagen;
        this.Titulo                  = Titulo;
    }
}
